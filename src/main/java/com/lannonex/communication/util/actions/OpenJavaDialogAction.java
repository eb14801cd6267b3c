/*
 * Workbench object action that opens the Java file generation dialog. The workbench first calls
 * setActivePart, which saves the shell, and selectionChanged, which saves the selection and loads
 * the project's message_config.xml into the context. run shows a modeless dialog built from that
 * context, skipping it when the last selected file's project had no config.
 */
package com.lannonex.communication.util.actions;

import com.lannonex.communication.loader.ConfigXMLLoader;
import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.console.Console;
import com.lannonex.communication.util.dialog.CreateJavaFileDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.console.MessageConsoleStream;

public class OpenJavaDialogAction implements IObjectActionDelegate {

	private ActionContext context = new ActionContext();
	/**
	 * True until a selected file's project lacks the config; non-file selections do not touch it.
	 */
	private boolean canOpen = true;

	/**
	 * Constructor 
	 */
	public OpenJavaDialogAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// The dialog created in run is parented to this shell.
		context.setShell(targetPart.getSite().getShell());
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (canOpen){
			CreateJavaFileDialog dialog = new CreateJavaFileDialog(context,SWT.DIALOG_TRIM | SWT.MODELESS);
			dialog.open();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		context.setSelection(selection);
		// Expects a structured selection and reads only its first element.
		Object obj = ((StructuredSelection) context.getSelection()).getFirstElement();
		if (obj instanceof IFile) {
			IFile file = (IFile) obj;
			// Always resolved from the project root of the selected file.
			IFile configFile = file.getProject().getFile("message_config.xml");
			if (configFile.exists()){
				context.setConfig(new ConfigXMLLoader().load(configFile));
				canOpen = true;
			}else{
				MessageConsoleStream mcs = Console.getConsole("Communication");
				mcs.println("配置文件message_config.xml没有找到！");
				// run stays inert until a file whose project has the config is selected.
				canOpen = false;
			}
		}
	}

	
}
