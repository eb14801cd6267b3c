/*
 * Data holder for one message read from a definition file: id, package, name, explanation, a
 * two-letter direction type, an optional queue and server, and an ordered field list. The
 * generators use the type to decide which targets get message and handler classes.
 */
package com.lannonex.commuication.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息文件中的一个消息; type为发送方和接收方两个字母(C客户端, S服务器, G网关, W世界), queue和server可为null
 */
public class Message {

	private int id;

	private String packageName;

	private String messageName;

	private String explain;

	/**
	 * Two letters, sender first; the handlers compare it exactly against their allowed-type
	 * arrays, so case matters.
	 */
	private String type;

	/**
	 * Stays null when the XML attribute is absent, and the generators then leave messageQueue out
	 * of the template model; server behaves the same way.
	 */
	private String queue;

	private String server;

	/**
	 * Starts empty and has no setter; the loader appends to it through getFields.
	 */
	private List<Field> fields = new ArrayList<Field>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public List<Field> getFields() {
		return fields;
	}
}
