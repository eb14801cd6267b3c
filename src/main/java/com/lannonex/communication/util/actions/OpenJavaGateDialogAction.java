/*
 * Workbench object action that opens the Java gate file generation dialog. selectionChanged saves
 * the selection and, for a selected file, loads message_config.xml from its project into the
 * context shared with the dialog; setActivePart saves the parent shell. run opens the modeless
 * dialog only when the last lookup found the config, and prints a console message otherwise.
 */
package com.lannonex.communication.util.actions;

import com.lannonex.communication.loader.ConfigXMLLoader;
import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.console.Console;
import com.lannonex.communication.util.dialog.CreateJavaGateFileDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.console.MessageConsoleStream;

public class OpenJavaGateDialogAction implements IObjectActionDelegate {

	private ActionContext context = new ActionContext();
	/**
	 * Defaults to true; updated only when the first selected element is a file, so other
	 * selections keep the old value and config.
	 */
	private boolean canOpen = true;

	/**
	 * Constructor 
	 */
	public OpenJavaGateDialogAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// Parent shell for the dialog run creates.
		context.setShell(targetPart.getSite().getShell());
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (canOpen){
			CreateJavaGateFileDialog dialog = new CreateJavaGateFileDialog(context,SWT.DIALOG_TRIM | SWT.MODELESS);
			dialog.open();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		context.setSelection(selection);
		// Cast is unchecked and only the first selected element counts.
		Object obj = ((StructuredSelection) context.getSelection()).getFirstElement();
		if (obj instanceof IFile) {
			IFile file = (IFile) obj;
			// Looked up at the project root regardless of the file's folder.
			IFile configFile = file.getProject().getFile("message_config.xml");
			if (configFile.exists()){
				context.setConfig(new ConfigXMLLoader().load(configFile));
				canOpen = true;
			}else{
				MessageConsoleStream mcs = Console.getConsole("Communication");
				mcs.println("配置文件message_config.xml没有找到！");
				// Suppresses run until a later file selection finds the config.
				canOpen = false;
			}
		}
	}

	
}
