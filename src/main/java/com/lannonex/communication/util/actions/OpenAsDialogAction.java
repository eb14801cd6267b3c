/*
 * Workbench object action that opens the AS file generation dialog for a selected file. The
 * workbench calls setActivePart to record the part's shell and selectionChanged to record the
 * selection and load the project's message_config.xml into the shared context. run then opens a
 * modeless dialog with that context, but only while the most recent config lookup succeeded.
 */
package com.lannonex.communication.util.actions;

import com.lannonex.communication.loader.ConfigXMLLoader;
import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.console.Console;
import com.lannonex.communication.util.dialog.CreateAsFileDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.console.MessageConsoleStream;

public class OpenAsDialogAction implements IObjectActionDelegate {

	private ActionContext context = new ActionContext();
	/**
	 * Starts true and changes only when the first selected element is a file; other selections
	 * leave both this flag and the loaded config as they were.
	 */
	private boolean canOpen = true;

	/**
	 * Constructor 
	 */
	public OpenAsDialogAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// The shell becomes the parent of the dialog that run creates.
		context.setShell(targetPart.getSite().getShell());
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (canOpen){
			CreateAsFileDialog dialog = new CreateAsFileDialog(context,SWT.DIALOG_TRIM | SWT.MODELESS);
			dialog.open();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		context.setSelection(selection);
		// Casts without checking, so the selection is expected to be structured, and only its
		// first element is examined.
		Object obj = ((StructuredSelection) context.getSelection()).getFirstElement();
		if (obj instanceof IFile) {
			IFile file = (IFile) obj;
			// Looks for the config at the project root, whichever folder the selected file is in.
			IFile configFile = file.getProject().getFile("message_config.xml");
			if (configFile.exists()){
				context.setConfig(new ConfigXMLLoader().load(configFile));
				canOpen = true;
			}else{
				MessageConsoleStream mcs = Console.getConsole("Communication");
				mcs.println("配置文件message_config.xml没有找到！");
				// Makes later run calls do nothing until a file in a project that has the config
				// is selected.
				canOpen = false;
			}
		}
	}

	
}
