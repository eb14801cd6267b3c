/*
 * Holds the settings read from the configuration file. For each generation target it keeps a
 * workspace project name and the fully qualified class name of the message pool to generate. The
 * Java and AS handlers look up the project to find its src folder, and they split the pool name
 * into a package path and a class name. A value is null when its element is absent from the file.
 */
package com.lannonex.communication.util.config;

/**
 * message_config.xml: 每个目标的工程名和消息池类全名
 */
public class CommuicationConfig {

	/**
	 * Name of the project the Java generator resolves in the workspace root.
	 */
	private String javaProject;

	/**
	 * Dotted class name such as game.server.MessagePool; the part before the last dot becomes the
	 * package and the last segment becomes the file name.
	 */
	private String javaMessagePool;

	private String javaClientProject;

	private String javaClientMessagePool;

	private String javaWorldProject;

	private String javaWorldMessagePool;

	private String javaGateProject;

	private String javaGateMessagePool;

	/**
	 * Name of the project the AS generator writes its .as files into, under that project's src
	 * folder.
	 */
	private String asProject;

	/**
	 * Split the same way as the Java pool name, into a folder path under src and a file named
	 * after the last segment plus .as.
	 */
	private String asMessagePool;

	public String getJavaProject() {
		return javaProject;
	}

	public void setJavaProject(String javaProject) {
		this.javaProject = javaProject;
	}

	public String getJavaMessagePool() {
		return javaMessagePool;
	}

	public void setJavaMessagePool(String javaMessagePool) {
		this.javaMessagePool = javaMessagePool;
	}

	public String getJavaClientProject() {
		return javaClientProject;
	}

	public void setJavaClientProject(String javaClientProject) {
		this.javaClientProject = javaClientProject;
	}

	public String getJavaClientMessagePool() {
		return javaClientMessagePool;
	}

	public void setJavaClientMessagePool(String javaClientMessagePool) {
		this.javaClientMessagePool = javaClientMessagePool;
	}

	public String getJavaWorldProject() {
		return javaWorldProject;
	}

	public void setJavaWorldProject(String javaWorldProject) {
		this.javaWorldProject = javaWorldProject;
	}

	public String getJavaWorldMessagePool() {
		return javaWorldMessagePool;
	}

	public void setJavaWorldMessagePool(String javaWorldMessagePool) {
		this.javaWorldMessagePool = javaWorldMessagePool;
	}

	public String getJavaGateProject() {
		return javaGateProject;
	}

	public void setJavaGateProject(String javaGateProject) {
		this.javaGateProject = javaGateProject;
	}

	public String getJavaGateMessagePool() {
		return javaGateMessagePool;
	}

	public void setJavaGateMessagePool(String javaGateMessagePool) {
		this.javaGateMessagePool = javaGateMessagePool;
	}

	public String getAsProject() {
		return asProject;
	}

	public void setAsProject(String asProject) {
		this.asProject = asProject;
	}

	public String getAsMessagePool() {
		return asMessagePool;
	}

	public void setAsMessagePool(String asMessagePool) {
		this.asMessagePool = asMessagePool;
	}
}
