/*
 * Presents the same checkbox dialog as the other Java file dialogs, but the confirm button hands
 * the ActionContext and the three checkbox states to CreateJavaWorldFilesHandler. open calls
 * createContents first, centers the shell using the size set there, and then pumps SWT events
 * until either button closes the shell. The caller therefore stays blocked in open while the
 * dialog is visible.
 */
package com.lannonex.communication.util.dialog;

import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.handler.CreateJavaWorldFilesHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CreateJavaWorldFileDialog extends Dialog {

	protected Object result;
	protected Shell shlCreateJavaFiles;
	
	/**
	 * Replaced by the caller's context in the ActionContext constructor; otherwise this default
	 * object is what createContents reads the config from.
	 */
	private ActionContext context = new ActionContext();
	private Button cb_message;
	private Button cb_handler;
	private Button cb_bean;
	private Group group;

	public CreateJavaWorldFileDialog(Shell parent, int style) {
		super(parent, style);
		setText("Java Files Dialog");
	}

	public CreateJavaWorldFileDialog(ActionContext context, int style) {
		this(context.getShell(), style);
		this.context = context;
	}

	public Object open() {
		createContents();
		Display display = getParent().getDisplay();
		// Uses the 450x300 size set in createContents, so the order matters. On a 1600x900 client
		// area the shell is placed at (800-225, 450-150) = (575, 300).
		shlCreateJavaFiles.setLocation(display.getClientArea().width / 2
				- shlCreateJavaFiles.getSize().x / 2,
				display.getClientArea().height / 2
						- shlCreateJavaFiles.getSize().y / 2);
		shlCreateJavaFiles.open();
		shlCreateJavaFiles.layout();
		// Keeps open from returning while the dialog is up; sleep avoids busy-waiting when
		// readAndDispatch finds no event.
		while (!shlCreateJavaFiles.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlCreateJavaFiles = new Shell(getParent(), getStyle());
		shlCreateJavaFiles.setSize(450, 300);
		shlCreateJavaFiles.setText("Create Java World Files");

		Label lb_title = new Label(shlCreateJavaFiles, SWT.NONE);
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

		Label lb_file = new Label(shlCreateJavaFiles, SWT.NONE);
		lb_file.setBounds(89, 30, 235, 12);
		// Shows the world's message pool, the one this dialog's handler writes.
		lb_file.setText(this.context.getConfig().getJavaWorldMessagePool());

		Button btn_ok = new Button(shlCreateJavaFiles, SWT.NONE);
		btn_ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateJavaWorldFilesHandler handler = new CreateJavaWorldFilesHandler();
				// The handler takes the states as bean, message, handler, unlike the visual order
				// of message, handler, bean.
				handler.action(context, cb_bean.getSelection(),
						cb_message.getSelection(), cb_handler.getSelection());
				// Reached after the handler returns on the UI thread; disposing the shell here
				// ends the loop in open.
				shlCreateJavaFiles.close();
			}
		});
		btn_ok.setBounds(110, 202, 72, 22);
		btn_ok.setText("确定");

		Button btn_cancel = new Button(shlCreateJavaFiles, SWT.NONE);
		btn_cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shlCreateJavaFiles.close();
			}
		});
		btn_cancel.setBounds(263, 202, 72, 22);
		btn_cancel.setText("取消");
	}
}
