/*
 * Data holder for one field of a bean or message: its name, the type name from the class
 * attribute, and an explanation, each copied straight from an XML attribute.
 */
package com.lannonex.commuication.bean;

/**
 * 消息或bean的一个字段: 名称, 类型(Java基本类型, String或同一文件中的bean名称)和说明
 */
public class Field {

	private String name;

	private String className;

	private String explain;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}
}
