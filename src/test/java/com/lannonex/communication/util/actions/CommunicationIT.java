/*
 * Integration tests that drive the plug-in's context-menu actions against example projects, then
 * check the files they write. Before each test, every folder under the directory named by the
 * system property "example" is copied into the workspace and opened as a project, and after each
 * test all projects are deleted. run() starts an action while a timer on the UI thread answers the
 * dialogs it opens, recording what it answered in seen and labels. The tests then compare the
 * generated sources, message.xml and the message pool against MESSAGES, build the project, or read
 * the Communication console.
 */
package com.lannonex.communication.util.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannonex.commuication.bean.Bean;
import com.lannonex.commuication.bean.Message;
import com.lannonex.communication.loader.ConfigXMLLoader;
import com.lannonex.communication.loader.MessageXMLLoader;
import com.lannonex.communication.util.config.CommuicationConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the actions as Eclipse does, on the README's example imported into the workspace, and
 * answers their dialogs as a user would.
 */
public class CommunicationIT {

	/** id, name and type of each message in example/Protocol/login.xml */
	private static final String[][] MESSAGES = { { "1001", "ReqLogin", "CS" }, { "1002", "ResLogin", "SC" },
			{ "1003", "ReqEnterWorld", "CW" }, { "1004", "ResEnterWorld", "WC" }, { "1005", "ReqHeart", "CG" },
			{ "1006", "ResHeart", "GC" }, { "1007", "ReqSaveRole", "SW" }, { "1008", "ResSaveRole", "WS" },
			{ "1009", "ReqUserOnline", "GS" }, { "1010", "ResUserOnline", "SG" },
			{ "1011", "ReqGateRegister", "GW" }, { "1012", "ResGateRegister", "WG" } };
	/**
	 * Workspace-relative path: the first segment is the project Protocol, so root.getFile resolves
	 * it to that project's file.
	 */
	private static final String MESSAGE_FILE = "Protocol/login.xml";

	private IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	/**
	 * Display.getCurrent() gives only the calling thread's display, so this assumes the tests run
	 * on the UI thread that timerExec and readAndDispatch below need.
	 */
	private Display display = Display.getCurrent();
	/** the shells the driver answered, by text, and the question of each overwrite prompt */
	private List<String> seen = new ArrayList<String>();
	/** the labels of the dialogs the driver answered */
	private List<String> labels = new ArrayList<String>();

	@Before
	public void importExample() throws Exception {
		// listFiles returns null when the path is not a directory, so the property must name an
		// existing folder whose entries are each one project.
		File[] projects = new File(System.getProperty("example")).listFiles();
		for (File source : projects) {
			Path target = root.getLocation().append(source.getName()).toFile().toPath();
			// Files.walk lists a directory before its entries, so each directory is copied (as an
			// empty one) before the files inside it; Files.copy without options fails on an
			// existing target, which deleteProjects avoids.
			try (Stream<Path> files = Files.walk(source.toPath())) {
				for (Path file : (Iterable<Path>) files::iterator)
					Files.copy(file, target.resolve(source.toPath().relativize(file).toString()));
			}
			IProjectDescription description = root.getWorkspace().loadProjectDescription(
					new org.eclipse.core.runtime.Path(target.resolve(".project").toString()));
			// A null location puts the project at its default place, root location plus name,
			// which is exactly where the files were just copied.
			description.setLocation(null);
			IProject project = root.getProject(source.getName());
			project.create(description, null);
			project.open(null);
			// The copied files were written outside the workspace API, so a full refresh is needed
			// before the actions can see them.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
	}

	@After
	public void deleteProjects() throws Exception {
		// Deleting content too removes the copied folders from disk, so the next import's
		// Files.copy finds no targets in the way.
		for (IProject project : root.getProjects())
			project.delete(true, true, null);
	}

	@Test
	public void createJavaFiles() throws Exception {
		run(new OpenJavaDialogAction(), MESSAGE_FILE, "Create Java Files");
		// The type strings are matched with contains, so each two-letter type hits only its own
		// pair: ReqLogin (CS) expects a message, handler, registry entry and pool line; ResLogin
		// (SC) only a message; ReqEnterWorld (CW) nothing.
		checkJava("GameServer", "com.game.server.MessagePool", "SC CS SG GS SW WS", "CS GS WS");
	}

	@Test
	public void createJavaClientFiles() throws Exception {
		run(new OpenJavaClientDialogAction(), MESSAGE_FILE, "Create Java Client Files");
		checkJava("GameClient", "com.game.client.MessagePool", "SC CS GC CG WC CW", "SC GC WC");
	}

	@Test
	public void createJavaWorldFiles() throws Exception {
		run(new OpenJavaWorldDialogAction(), MESSAGE_FILE, "Create Java World Files");
		checkJava("GameWorld", "com.game.world.MessagePool", "WC CW GW WG WS SW", "CW SW GW");
	}

	@Test
	public void createJavaGateFiles() throws Exception {
		run(new OpenJavaGateDialogAction(), MESSAGE_FILE, "Create Java Gate Files");
		checkJava("GameGate", "com.game.gate.MessagePool", "GC CG GW WG GS SG", "CG WG SG");
	}

	@Test
	public void createAsFiles() throws Exception {
		// Same pattern for the Flash project: messages for types with a C in them, handlers and
		// registrations only for SC, GC and WC.
		run(new OpenAsDialogAction(), MESSAGE_FILE, "Create As Files");
		IFolder src = root.getProject("GameFlash").getFolder("src");
		String bean = read(src.getFile("com/game/login/bean/RoleInfo.as"));
		assertTrue(bean, bean.contains("public var roleId:Number;") && bean.contains("public var level:int;"));
		String registry = read(src.getFile("message.xml"));
		String pool = read(src.getFile("com/game/flash/MessagePool.as"));
		for (String[] message : MESSAGES) {
			boolean handled = "SC GC WC".contains(message[2]);
			assertEquals(message[1], "SC CS GC CG WC CW".contains(message[2]),
					src.getFile("com/game/login/message/" + message[1] + "Message.as").exists());
			assertEquals(message[1], handled, src.getFile("com/game/login/handler/" + message[1] + "Handler.as").exists());
			assertEquals(message[1], handled, registry.contains("name=\"" + message[1] + "\""));
			assertEquals(message[1], handled, pool.contains("register(" + message[0] + ", com.game.login.message."
					+ message[1] + "Message, com.game.login.handler." + message[1] + "Handler);"));
		}
		// a second run asks before it overwrites
		run(new OpenAsDialogAction(), MESSAGE_FILE, "Create As Files", IDialogConstants.CANCEL_LABEL);
		// Two dialog titles and a single prompt: cancelling at the first overwrite question ends
		// the run without further prompts.
		assertEquals(Arrays.asList("Create As Files", "Create As Files", "RoleInfo.as exits.Do you wish to overwrite?"), seen);
	}

	@Test
	public void withoutConfigNoDialogOpens() throws Exception {
		// GameServer/.project is selected so the action finds no configuration; it must log to the
		// console and open no dialog, leaving seen empty.
		run(new OpenJavaDialogAction(), "GameServer/.project", "Create Java Files");
		waitForConsole("配置文件message_config.xml没有找到！");
		assertTrue(seen.toString(), seen.isEmpty());
	}

	@Test
	public void secondRunAsksBeforeOverwriting() throws Exception {
		run(new OpenJavaClientDialogAction(), MESSAGE_FILE, "Create Java Client Files");
		IFolder login = root.getProject("GameClient").getFolder("src/com/game/login");
		IFile bean = login.getFile("bean/RoleInfo.java");
		IFile message = login.getFile("message/ResLoginMessage.java");
		IFile handler = login.getFile("handler/ResLoginHandler.java");
		for (IFile file : new IFile[] { bean, message, handler })
			file.setContents(new ByteArrayInputStream("// edited".getBytes()), true, false, null);
		// No keeps the bean; Yes to all replaces the messages and handlers without asking again
		run(new OpenJavaClientDialogAction(), MESSAGE_FILE, "Create Java Client Files", IDialogConstants.NO_LABEL,
				IDialogConstants.YES_TO_ALL_LABEL);
		// Index 0 is the first run's title; every file already exists, so the prompts start at the
		// bean, then the first client message, ReqLogin; a fifth entry would mean Yes to all
		// failed to stop the asking.
		assertEquals(Arrays.asList("Create Java Client Files", "RoleInfo.java exits.Do you wish to overwrite?",
				"ReqLoginMessage.java exits.Do you wish to overwrite?"), seen.subList(1, 4));
		assertEquals(seen.toString(), 4, seen.size());
		assertEquals("// edited", read(bean));
		assertTrue(read(message).contains("class ResLoginMessage"));
		assertTrue(read(handler).contains("class ResLoginHandler"));
		// Cancel on the bean stops the message and handler passes
		message.setContents(new ByteArrayInputStream("// edited".getBytes()), true, false, null);
		seen.clear();
		// Expected seen after clear: the title plus the bean prompt, so the size is 2.
		run(new OpenJavaClientDialogAction(), MESSAGE_FILE, "Create Java Client Files", IDialogConstants.CANCEL_LABEL);
		assertEquals(2, seen.size());
		assertEquals("// edited", read(message));
	}

	@Test
	public void registeredIdUnderAnotherNameIsKept() throws Exception {
		IFolder src = root.getProject("GameClient").getFolder("src");
		// The example GameClient has no src folder yet; it is created here so the pre-existing
		// message.xml is in place before the action runs.
		src.create(true, true, null);
		src.getFile("message.xml").create(new ByteArrayInputStream(("<messages><message id=\"1002\" name=\"OldLogin\" "
				+ "message=\"com.game.login.message.ReqLoginMessage\" handler=\"com.game.login.handler.ResHeartHandler\"/>"
				+ "</messages>").getBytes()), true, null);
		run(new OpenJavaClientDialogAction(), MESSAGE_FILE, "Create Java Client Files");
		// The console line names id 1002 with both the old and the new name, and the registry must
		// keep OldLogin instead of adding ResLogin.
		waitForConsole("消息编号：1002重复，消息名称:OldLogin,ResLogin。");
		String registry = read(src.getFile("message.xml"));
		assertTrue(registry, registry.contains("name=\"OldLogin\"") && !registry.contains("name=\"ResLogin\""));
	}

	@Test
	public void loadersReadTheExample() throws Exception {
		// ConfigXMLLoader takes the workspace file itself, while MessageXMLLoader below takes a
		// filesystem path, hence getLocation().
		CommuicationConfig config = new ConfigXMLLoader().load(root.getFile(new org.eclipse.core.runtime.Path(
				"Protocol/message_config.xml")));
		assertEquals("GameGate", config.getJavaGateProject());
		assertEquals("com.game.flash.MessagePool", config.getAsMessagePool());
		MessageXMLLoader loader = new MessageXMLLoader();
		loader.load(root.getFile(new org.eclipse.core.runtime.Path(MESSAGE_FILE)).getLocation().toString());
		Bean bean = loader.getBeans().get("RoleInfo");
		assertEquals("com.game.login", bean.getPackageName());
		assertEquals("roleName", bean.getFields().get(1).getName());
		assertEquals(MESSAGES.length, loader.getMessages().size());
		// Messages come back in file order, so index 0 is 1001 ReqLogin as in MESSAGES.
		Message login = loader.getMessages().get(0);
		assertEquals(1001, login.getId());
		assertEquals("login", login.getQueue());
		assertNull(login.getServer());
		assertEquals("RoleInfo", loader.getMessages().get(1).getFields().get(0).getClassName());
		assertEquals("world", loader.getMessages().get(2).getServer());
		assertNull(loader.getMessages().get(3).getQueue());
	}

	/**
	 * Starts the action on a file as the context menu does; the dialog titled title gets all three
	 * boxes ticked and OK, the overwrite prompts get the answers in turn.
	 */
	private void run(IObjectActionDelegate action, String file, final String title, String... answers)
			throws Exception {
		// showView opens or activates the Project Explorer and returns it as the active part, as
		// the context menu would supply.
		action.setActivePart(null, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(IPageLayout.ID_PROJECT_EXPLORER));
		action.selectionChanged(null, new StructuredSelection(root.getFile(new org.eclipse.core.runtime.Path(file))));
		final LinkedList<String> queue = new LinkedList<String>(Arrays.asList(answers));
		// A one-element array, because the anonymous Runnable can only capture effectively final
		// locals yet must see the flag change.
		final boolean[] driving = { true };
		// The timer fires only while an event loop spins; action.run opens modal dialogs whose own
		// loops dispatch it every 100 ms.
		display.timerExec(100, new Runnable() {
			public void run() {
				if (!driving[0])
					return;
				// set again first: the prompts open while a press below is still running
				display.timerExec(100, this);
				for (Shell shell : display.getShells()) {
					// The answered mark keeps a dialog that is still closing from being pressed
					// again on the next tick.
					if (shell.isDisposed() || !shell.isVisible() || shell.getData("answered") != null)
						continue;
					if (shell.getText().equals(title)) {
						shell.setData("answered", true);
						seen.add(title);
						for (Control control : controls(shell))
							if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0)
								((Button) control).setSelection(true);
							else if (control instanceof Label)
								labels.add(((Label) control).getText());
						// Every check box is ticked and every label kept for checkJava before the
						// dialog's confirm button is pressed.
						press(shell, "确定");
					} else if (shell.getText().equals("Question")) {
						shell.setData("answered", true);
						for (Control control : controls(shell))
							if (control instanceof Label && ((Label) control).getText().endsWith("overwrite?"))
								seen.add(((Label) control).getText());
						// Answers are taken in order; once the queue is empty every further prompt
						// gets Yes.
						press(shell, queue.isEmpty() ? IDialogConstants.YES_LABEL : queue.poll());
					}
				}
			}
		});
		try {
			action.run(null);
		} finally {
			// Cleared in finally so, even if the action throws, the timer stops rescheduling and
			// cannot answer a later test's dialogs.
			driving[0] = false;
		}
	}

	/**
	 * Sends a Selection event to the first button in the shell whose text matches; listeners run
	 * synchronously, so this returns only after any dialog they open closes. With no match nothing
	 * happens.
	 */
	private void press(Shell shell, String text) {
		for (Control control : controls(shell))
			if (control instanceof Button && text.equals(((Button) control).getText())) {
				control.notifyListeners(SWT.Selection, new Event());
				return;
			}
	}

	/**
	 * Depth-first, parents before children; the composite itself is not included.
	 */
	private List<Control> controls(Composite composite) {
		List<Control> controls = new ArrayList<Control>();
		for (Control control : composite.getChildren()) {
			controls.add(control);
			if (control instanceof Composite)
				controls.addAll(controls((Composite) control));
		}
		return controls;
	}

	private void checkJava(String name, String pool, String messageTypes, String handlerTypes) throws Exception {
		// The dialog shows the pool class name in a label, collected by run().
		assertTrue(labels.toString(), labels.contains(pool));
		IProject project = root.getProject(name);
		IFolder src = project.getFolder("src");
		assertTrue(src.getFile("com/game/login/bean/RoleInfo.java").exists());
		String registry = read(src.getFile("message.xml"));
		String poolText = read(src.getFile(pool.replace('.', '/') + ".java"));
		for (String[] message : MESSAGES) {
			boolean handled = handlerTypes.contains(message[2]);
			assertEquals(message[1], messageTypes.contains(message[2]),
					src.getFile("com/game/login/message/" + message[1] + "Message.java").exists());
			assertEquals(message[1], handled, src.getFile("com/game/login/handler/" + message[1] + "Handler.java").exists());
			// Java registry entries are matched by id and message class together, e.g. id="1001"
			// message="com.game.login.message.ReqLoginMessage".
			assertEquals(message[1], handled, registry.contains("id=\"" + message[0] + "\" message=\"com.game.login.message."
					+ message[1] + "Message\""));
			assertEquals(message[1], handled, poolText.contains("register(" + message[0] + ", com.game.login.message."
					+ message[1] + "Message.class, com.game.login.handler." + message[1] + "Handler.class);"));
		}
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Any error marker in the project fails this, so the generated sources must compile
		// against one another.
		assertTrue(project.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) < IMarker.SEVERITY_ERROR);
		// The compiled pool class in bin shows that the full build produced output.
		assertTrue(project.getFile("bin/" + pool.replace('.', '/') + ".class").exists());
	}

	private String read(IFile file) throws Exception {
		// Reads straight from disk by location, without the workspace's sync state, decoding as
		// UTF-8.
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
	}

	private void waitForConsole(String line) throws Exception {
		String text = "";
		// At most 100 rounds of 50 ms, about five seconds, stopping as soon as the line appears.
		for (int i = 0; i < 100 && !text.contains(line); i++) {
			// Pending UI events are dispatched first, since console output may be appended by work
			// queued on the display.
			while (display.readAndDispatch())
				;
			Thread.sleep(50);
			for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
				if (console.getName().equals("Communication")) {
					// org.eclipse.text is not among the plug-in's bundles, so the document is read by name
					Object document = ((MessageConsole) console).getDocument();
					text = (String) document.getClass().getMethod("get").invoke(document);
				}
		}
		assertTrue(text, text.contains(line));
	}
}
