/*
 * Workbench object action that opens the Java world file generation dialog. The workbench calls
 * setActivePart to store the shell and selectionChanged to store the selection and load the
 * selected file's project config, message_config.xml, into the context. run hands that context to
 * a modeless dialog only when the latest config lookup succeeded; otherwise it does nothing.
 */
package com.lannonex.communication.util.actions;

import com.lannonex.communication.loader.ConfigXMLLoader;
import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.console.Console;
import com.lannonex.communication.util.dialog.CreateJavaWorldFileDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.console.MessageConsoleStream;

public class OpenJavaWorldDialogAction implements IObjectActionDelegate {

	private ActionContext context = new ActionContext();
	/**
	 * Begins true; only a selected file can change it, and non-file selections keep the earlier
	 * flag and config.
	 */
	private boolean canOpen = true;

	/**
	 * Constructor 
	 */
	public OpenJavaWorldDialogAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// The dialog opened in run uses this shell as its parent.
		context.setShell(targetPart.getSite().getShell());
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (canOpen){
			CreateJavaWorldFileDialog dialog = new CreateJavaWorldFileDialog(context,SWT.DIALOG_TRIM | SWT.MODELESS);
			dialog.open();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		context.setSelection(selection);
		// Assumes a structured selection and looks only at its first element.
		Object obj = ((StructuredSelection) context.getSelection()).getFirstElement();
		if (obj instanceof IFile) {
			IFile file = (IFile) obj;
			// Resolved from the project root, not from the selected file's folder.
			IFile configFile = file.getProject().getFile("message_config.xml");
			if (configFile.exists()){
				context.setConfig(new ConfigXMLLoader().load(configFile));
				canOpen = true;
			}else{
				MessageConsoleStream mcs = Console.getConsole("Communication");
				mcs.println("配置文件message_config.xml没有找到！");
				// Later run calls are skipped until the config is found again.
				canOpen = false;
			}
		}
	}

	
}
