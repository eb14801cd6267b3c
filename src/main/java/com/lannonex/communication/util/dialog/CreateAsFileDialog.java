/*
 * Modeless SWT dialog for choosing which AS artifacts to generate (message, handler class, message
 * bean) while showing the configured AS message pool. open builds the widgets, centers the shell
 * on the display, and runs its own event loop until the shell is disposed. The OK button passes
 * the shared context and the three checkbox states to CreateAsFilesHandler and then closes the
 * shell; Cancel only closes it. open returns result, which nothing in this class assigns, so it is
 * null.
 */
package com.lannonex.communication.util.dialog;

import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.handler.CreateAsFilesHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * AS代码自动生成对话框
 */
public class CreateAsFileDialog extends Dialog {

	protected Object result;
	protected Shell shlCreateAsFiles;
	/**
	 * Replaced by the action's context in the context constructor; the plain shell constructor
	 * keeps this empty one with no config.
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
	public CreateAsFileDialog(Shell parent, int style) {
		super(parent, style);
		setText("As Files Dialog");
	}

	public CreateAsFileDialog(ActionContext context, int style) {
		this(context.getShell(), style);
		// Assigned after the chained constructor so the label and handler see the action's config
		// and selection.
		this.context = context;
	}

	/**
	 * Open the dialog
	 * 
	 * @return the result
	 */
	public Object open() {
		// Must run first: the centering below reads the size that createContents sets.
		createContents();
		final Display display = getParent().getDisplay();
		// Uses integer halves; on a 1920x1080 client area the 450x300 shell goes to (960-225,
		// 540-150) = (735, 390).
		shlCreateAsFiles.setLocation(display.getClientArea().width / 2 - shlCreateAsFiles.getSize().x / 2, display.getClientArea().height / 2 - shlCreateAsFiles.getSize().y / 2);
		shlCreateAsFiles.open();
		shlCreateAsFiles.layout();
		// Blocks the caller, pumping UI events until OK or Cancel closes and disposes the shell.
		while (!shlCreateAsFiles.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	/**
	 * Create contents of the dialog
	 */
	private void createContents() {
		shlCreateAsFiles = new Shell(getParent(), getStyle());
		shlCreateAsFiles.setSize(450, 300);
		shlCreateAsFiles.setText("Create As Files");

		final Label lb_title = new Label(shlCreateAsFiles, SWT.NONE);
		lb_title.setBounds(27, 30, 62, 12);
		lb_title.setText("消息文件");

		group = new Group(shlCreateAsFiles, SWT.NONE);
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

		final Label lb_file = new Label(shlCreateAsFiles, SWT.NONE);
		lb_file.setBounds(89, 30, 235, 12);
		// Reads the AS message pool from the config, so the context must hold a loaded config
		// before open is called.
		lb_file.setText(context.getConfig().getAsMessagePool());

		final Button btn_ok = new Button(shlCreateAsFiles, SWT.NONE);
		btn_ok.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				CreateAsFilesHandler handler = new CreateAsFilesHandler();
				// Arguments go in the order bean, message, handler, which differs from the
				// on-screen order of the checkboxes.
				handler.action(context, cb_bean.getSelection(), cb_message.getSelection(), cb_handler.getSelection());
				// Closing disposes the shell, which ends the loop in open.
				shlCreateAsFiles.close();
			}
		});
		btn_ok.setBounds(110, 202, 72, 22);
		btn_ok.setText("确定");

		final Button btn_cancel = new Button(shlCreateAsFiles, SWT.NONE);
		btn_cancel.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				shlCreateAsFiles.close();
			}
		});
		btn_cancel.setBounds(263, 202, 72, 22);
		btn_cancel.setText("取消");

	}

}
