/*
 * Modeless SWT dialog for choosing which Java client artifacts to generate (message, handler
 * class, message bean) while showing the client message pool from the config. open calls
 * createContents, centers the resulting shell on the display, and keeps dispatching events until
 * the shell is disposed. OK hands the context and the three checkbox states to
 * CreateJavaClientFilesHandler and closes the shell; Cancel just closes it. The returned result is
 * never assigned here, so open returns null.
 */
package com.lannonex.communication.util.dialog;

import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.handler.CreateJavaClientFilesHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CreateJavaClientFileDialog extends Dialog {

	protected Object result;
	protected Shell shlCreateJavaFiles;
	/**
	 * Stands in until the context constructor swaps in the action's context; the shell-only
	 * constructor leaves this one, which has no config.
	 */
	private ActionContext context = new ActionContext();
	private Button cb_message;
	private Button cb_handler;
	private Button cb_bean;
	private Group group;

	/**
	 * Create the dialog
	 * 
	 * @param parent
	 * @param style
	 */
	public CreateJavaClientFileDialog(Shell parent, int style) {
		super(parent, style);
		setText("Java Client Files Dialog");
	}
	
	public CreateJavaClientFileDialog(ActionContext context, int style) {
		this(context.getShell(),style);
		// Set after this(...) returns, so widgets built later in open read the caller's config.
		this.context = context;
	}

	/**
	 * Open the dialog
	 * 
	 * @return the result
	 */
	public Object open() {
		// Creates the shell and sets its size, which the centering math on the next lines depends
		// on.
		createContents();
		final Display display = getParent().getDisplay();
		// Integer division centers the 450x300 shell; on a 1280x800 client area it lands at
		// (640-225, 400-150) = (415, 250).
		shlCreateJavaFiles.setLocation(display.getClientArea().width/2-shlCreateJavaFiles.getSize().x/2,display.getClientArea().height/2-shlCreateJavaFiles.getSize().y/2);
		shlCreateJavaFiles.open();
		shlCreateJavaFiles.layout();
		// Returns only after OK or Cancel closes the shell, which disposes it.
		while (!shlCreateJavaFiles.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	/**
	 * Create contents of the dialog
	 */
	private void createContents() {
		shlCreateJavaFiles = new Shell(getParent(), getStyle());
		shlCreateJavaFiles.setSize(450, 300);
		shlCreateJavaFiles.setText("Create Java Client Files");
		
		final Label lb_title = new Label(shlCreateJavaFiles, SWT.NONE);
		lb_title.setBounds(27, 30, 62, 12);
		lb_title.setText("消息文件");
		
		group = new Group(shlCreateJavaFiles, SWT.NONE);
		group.setText("自动生成");
		group.setBounds(27, 63, 361, 123);
		
		
		
		cb_message = new Button(group, SWT.CHECK);
		cb_message.setBounds(10, 23, 242, 16);
		cb_message.setText("自动生成message");
		
		cb_handler = new Button(group, SWT.CHECK);
		cb_handler.setBounds(10, 59, 242, 16);
		cb_handler.setText("自动生成handler类");
		
		cb_bean = new Button(group, SWT.CHECK);
		cb_bean.setBounds(10, 95, 242, 16);
		cb_bean.setText("自动生成消息bean");
		
		final Label lb_file = new Label(shlCreateJavaFiles, SWT.NONE);
		lb_file.setBounds(89, 30, 235, 12);
		// The label shows the client's message pool; it fails with a NullPointerException when no
		// config is set.
		lb_file.setText(context.getConfig().getJavaClientMessagePool());
		
		final Button btn_ok = new Button(shlCreateJavaFiles, SWT.NONE);
		btn_ok.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				CreateJavaClientFilesHandler handler = new CreateJavaClientFilesHandler();
				// Checkbox states are passed as bean, message, handler, not in the top-to-bottom
				// order shown in the group.
				handler.action(context,cb_bean.getSelection(),cb_message.getSelection(),cb_handler.getSelection());
				// Closing here disposes the shell, letting the loop in open return.
				shlCreateJavaFiles.close();
			}});
		btn_ok.setBounds(110, 202, 72, 22);
		btn_ok.setText("确定");

		final Button btn_cancel = new Button(shlCreateJavaFiles, SWT.NONE);
		btn_cancel.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// Cancel closes without calling the handler, so nothing is generated.
				shlCreateJavaFiles.close();
			}});
		btn_cancel.setBounds(263, 202, 72, 22);
		btn_cancel.setText("取消");

	}

}
