/*
 * Workbench object action that opens the Java client file generation dialog. setActivePart stores
 * the part's shell in the context, and selectionChanged stores the selection and loads
 * message_config.xml from the selected file's project. run opens the modeless dialog with that
 * shared context only if the latest lookup found the config; otherwise a message has already gone
 * to the Communication console.
 */
package com.lannonex.communication.util.actions;

import com.lannonex.communication.loader.ConfigXMLLoader;
import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.console.Console;
import com.lannonex.communication.util.dialog.CreateJavaClientFileDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.console.MessageConsoleStream;

public class OpenJavaClientDialogAction implements IObjectActionDelegate {

	private ActionContext context = new ActionContext();
	/**
	 * Initially true; only a file selection sets or clears it, and a non-file selection keeps the
	 * previous value and config.
	 */
	private boolean canOpen = true;

	/**
	 * Constructor 
	 */
	public OpenJavaClientDialogAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// Supplies the parent shell for the dialog.
		context.setShell(targetPart.getSite().getShell());
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (canOpen){
			CreateJavaClientFileDialog dialog = new CreateJavaClientFileDialog(context,SWT.DIALOG_TRIM | SWT.MODELESS);
			dialog.open();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		context.setSelection(selection);
		// Unchecked cast to StructuredSelection; any element after the first is ignored.
		Object obj = ((StructuredSelection) context.getSelection()).getFirstElement();
		if (obj instanceof IFile) {
			IFile file = (IFile) obj;
			// The config path is relative to the project root, not to the selected file's folder.
			IFile configFile = file.getProject().getFile("message_config.xml");
			if (configFile.exists()){
				context.setConfig(new ConfigXMLLoader().load(configFile));
				canOpen = true;
			}else{
				MessageConsoleStream mcs = Console.getConsole("Communication");
				mcs.println("配置文件message_config.xml没有找到！");
				// Blocks run until a later file selection finds the config.
				canOpen = false;
			}
		}
	}

	
}
