/*
 * Shows a fixed-layout SWT dialog with three checkboxes and, on confirm, passes their states and
 * the ActionContext to CreateJavaFilesHandler. open builds the widgets with createContents,
 * centers the shell, then runs a local event loop that returns only after either button closes the
 * shell. The label beside the title shows the config's Java message pool value.
 */
package com.lannonex.communication.util.dialog;

import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.handler.CreateJavaFilesHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CreateJavaFileDialog extends Dialog {

	protected Object result;
	protected Shell shlCreateJavaFiles;
	
	/**
	 * Starts as a fresh ActionContext so createContents never calls getConfig on a null field when
	 * the Shell-only constructor is used; the ActionContext constructor replaces it.
	 */
	private ActionContext context = new ActionContext();
	private Button cb_message;
	private Button cb_handler;
	private Button cb_bean;
	private Group group;

	public CreateJavaFileDialog(Shell parent, int style) {
		super(parent, style);
		setText("Java Files Dialog");
	}

	public CreateJavaFileDialog(ActionContext context, int style) {
		this(context.getShell(), style);
		this.context = context;
	}

	public Object open() {
		createContents();
		Display display = getParent().getDisplay();
		// Centering must follow createContents, which sets the 450x300 size. On a 1920x1080 client
		// area the shell lands at (960-225, 540-150) = (735, 390).
		shlCreateJavaFiles.setLocation(display.getClientArea().width / 2
				- shlCreateJavaFiles.getSize().x / 2,
				display.getClientArea().height / 2
						- shlCreateJavaFiles.getSize().y / 2);
		shlCreateJavaFiles.open();
		shlCreateJavaFiles.layout();
		// Blocks the caller, dispatching events and sleeping when none are queued, until closing
		// disposes the shell.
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
		shlCreateJavaFiles.setText("Create Java Files");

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
		lb_file.setText(this.context.getConfig().getJavaMessagePool());

		Button btn_ok = new Button(shlCreateJavaFiles, SWT.NONE);
		btn_ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateJavaFilesHandler handler = new CreateJavaFilesHandler();
				// States go in bean, message, handler order, not the top-to-bottom order of the
				// checkboxes.
				handler.action(context, cb_bean.getSelection(),
						cb_message.getSelection(), cb_handler.getSelection());
				// Runs only after the handler returns, because the handler works on the UI thread;
				// closing disposes the shell and ends the loop in open.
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
