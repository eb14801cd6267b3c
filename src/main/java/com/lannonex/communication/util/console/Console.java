/*
 * Returns an output stream to the workbench console with the given name. It reuses an existing
 * MessageConsole of that name and otherwise creates one and registers it with the console manager.
 */
package com.lannonex.communication.util.console;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * 工作台控制台: 按名称查找, 没有则创建并加入控制台管理器
 */
public class Console {

	public static MessageConsoleStream getConsole(String name) {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		IConsole[] consoles = manager.getConsoles();
		for (int i = 0; i < consoles.length; i++) {
			// Each call opens a new stream on the matching console. A console with that name that
			// is not a MessageConsole is passed over, which leads to a second console with the
			// same name.
			if (name.equals(consoles[i].getName()) && consoles[i] instanceof MessageConsole)
				return ((MessageConsole) consoles[i]).newMessageStream();
		}
		MessageConsole console = new MessageConsole(name, null);
		manager.addConsoles(new IConsole[] { console });
		return console.newMessageStream();
	}
}
