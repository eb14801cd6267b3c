/*
 * Data holder for one entry read back from message.xml: its numeric id, its name, and the fully
 * qualified message and handler class names that are passed to the message pool template.
 */
package com.lannonex.commuication.bean;

/**
 * message.xml中注册的一个消息, 供MessagePool模板使用
 */
public class Catalog {

	private int id;

	private String name;

	private String message;

	private String handler;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}
}
