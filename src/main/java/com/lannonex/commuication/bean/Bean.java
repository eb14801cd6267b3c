/*
 * Data holder for one bean read from a message definition file: its package, name, explanation and
 * the ordered field list that generated bean classes are built from.
 */
package com.lannonex.commuication.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息文件中的一个bean, 生成为 package.bean 包中的数据类
 */
public class Bean {

	private String packageName;

	private String beanName;

	private String explain;

	/**
	 * Starts empty with each bean and has no setter, so the loader fills it in place through
	 * getFields.
	 */
	private List<Field> fields = new ArrayList<Field>();

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public List<Field> getFields() {
		return fields;
	}
}
