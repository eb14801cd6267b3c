/*
 * Carries the workbench shell, the current selection and the loaded communication config from an
 * action to the dialog it opens; the dialog uses the shell as its parent and the config for its
 * label and handler.
 */
package com.lannonex.communication.util;

import com.lannonex.communication.util.config.CommuicationConfig;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;

/**
 * 调度执行所需的上下文容器
 */
public class ActionContext {

	private Shell shell;

	private ISelection selection;

	/**
	 * Stays null until an action finds the project's message_config.xml.
	 */
	private CommuicationConfig config;

	public Shell getShell() {
		return shell;
	}

	public void setShell(Shell shell) {
		this.shell = shell;
	}

	public ISelection getSelection() {
		return selection;
	}

	public void setSelection(ISelection selection) {
		this.selection = selection;
	}

	public CommuicationConfig getConfig() {
		return config;
	}

	public void setConfig(CommuicationConfig config) {
		this.config = config;
	}
}
