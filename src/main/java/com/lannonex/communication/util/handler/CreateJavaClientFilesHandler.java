/*
 * Generates Java client sources from message definition XML files selected in the Eclipse
 * workspace, using FreeMarker templates bundled with the plugin. For each selected file, action
 * loads beans and messages and renders bean, message and handler classes into the configured
 * client project's src folder, asking before it replaces existing units. It then merges
 * handler-type messages into src/message.xml and rebuilds the message pool class from that whole
 * registry. Overwrite and cancel answers given in dialogs carry across every file of one
 * selection. The package and class names used for generated units must match the fully qualified
 * names written into message.xml, because the pool is generated from those entries.
 */
package com.lannonex.communication.util.handler;

import com.lannonex.commuication.bean.Bean;
import com.lannonex.commuication.bean.Catalog;
import com.lannonex.commuication.bean.Field;
import com.lannonex.commuication.bean.Message;
import com.lannonex.communication.loader.MessageXMLLoader;
import com.lannonex.communication.util.ActionContext;
import com.lannonex.communication.util.console.Console;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.console.MessageConsoleStream;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only the template configuration between calls; the overwrite and cancel answers are locals
 * of action.
 */
public class CreateJavaClientFilesHandler implements Handler {
	

	/**
	 * FreeMarker configuration pointed at the bundle's resource/java_ftl folder; the Bean,
	 * Message, Handler and MessagePool templates are looked up from it by name.
	 */
	private Configuration cfg;
	/**
	 * Message type values that get a Message class; the message step skips any other type.
	 */
	private static String[] containsMessage = new String[]{"SC", "CS", "GC", "CG", "WC", "CW"};
	/**
	 * Message type values that get a Handler class and a message.xml entry; each value here is
	 * also in containsMessage.
	 */
	private static String[] containsHandler = new String[]{"SC", "GC", "WC"};
	
	/**
	 * Resolves the template folder inside the plugin bundle and turns it into a plain file URL
	 * with FileLocator.toFileURL, because setDirectoryForTemplateLoading takes a java.io.File. On
	 * IOException the trace is printed and construction continues.
	 */
	public CreateJavaClientFilesHandler(){
		
    	try {
			cfg = new Configuration();
			//设置模板默认的字符集
			cfg.setDefaultEncoding("UTF-8");
			
			//设置模板的文件夹的位置
			Bundle bundle = Platform.getBundle("com.lannonex.game.CommunicationUtil");
			
			URL url =FileLocator.find(bundle, new Path("./resource/java_ftl/"), null);
			url = FileLocator.toFileURL(url);
			File path = new File(url.getPath());
			cfg.setDirectoryForTemplateLoading(path);
			
		    cfg.setObjectWrapper(new DefaultObjectWrapper());
		} catch (IOException e) {e.printStackTrace();}
    	
	}

	/**
	 * The three flags are read by index 0 to 2 and unboxed, so fewer than three parameters or a
	 * null element throws before any file is written.
	 */
	@Override
	//parameters = Boolean(isCreateBean),Boolean(isCreateMessage),Boolean(isCreateHandler)
	public void action(ActionContext context, Object... parameters) {
		// Only a non-empty StructuredSelection is handled; anything else returns silently.
		if ((context.getSelection() == null) || (!(context.getSelection() instanceof StructuredSelection)))
			return;

		StructuredSelection selection = (StructuredSelection)context.getSelection();
		if (selection.isEmpty()) return;

		@SuppressWarnings("unchecked")
		Iterator<Object> iter = selection.iterator();
		
		// Both flags live outside the loop, so a Yes to All or Cancel answer applies to every
		// remaining file in the selection, not just the current XML.
		boolean overwrite = false;
		boolean cancel =false; 
		
		while (iter.hasNext()){
			Object obj = iter.next();
			// Only workspace file resources are processed; other selected items such as folders
			// are skipped.
			if(obj instanceof org.eclipse.core.internal.resources.File){
				org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File) obj;
				MessageXMLLoader loader = new MessageXMLLoader();
				// A fresh loader per file means beans from one XML are not visible when imports
				// are resolved for another.
				loader.load(file.getLocation().toString());
				
				try {
					// The target project is the one named in the config, looked up in the same
					// workspace as the selected file, so every selected file writes into that same
					// project.
					IProject project = file.getWorkspace().getRoot().getProject(context.getConfig().getJavaClientProject());
					IJavaProject javaProject = JavaCore.create(project);
					IFolder srcFolder = javaProject.getProject().getFolder("src");
					// Creates src with force and local flags set when the project lacks it, so the
					// package fragments below have a folder to live in.
					if(!srcFolder.exists())
						srcFolder.create(true,true,null);
					
					// Each generation step runs only when its flag is set and no earlier Cancel
					// was chosen.
					if((Boolean)parameters[0] && !cancel){
						//生成Bean类
						Template temp = cfg.getTemplate("Bean.ftl");
						Iterator<Bean> iter2 = loader.getBeans().values().iterator();
						while(iter2.hasNext()){
							Bean bean = iter2.next();
							IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath());
							// The suffix .bean is appended to the bean's package, e.g. package a.b
							// gives fragment a.b.bean, which is created if missing.
							IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(bean.getPackageName() + ".bean");
							if(!packageFragment.exists())
								packageFragmentRoot.createPackageFragment(bean.getPackageName() + ".bean", true, null);
							ICompilationUnit beanFile = packageFragment.getCompilationUnit(bean.getBeanName() + ".java");
							// The dialog return code is the index of the pressed button: 0 Yes, 1
							// Yes to All, 2 No, 3 Cancel. No, or any other unmatched code, leaves
							// the existing unit untouched and moves on to the next bean.
							if(beanFile.exists()){
								if(!overwrite){
									MessageDialog dialog = new MessageDialog(
											context.getShell(),
											"Question", null,
											beanFile.getPath().lastSegment() + " exits.Do you wish to overwrite?", MessageDialog.QUESTION, 
											new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, 
												IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
									dialog.open();
									int result = dialog.getReturnCode();
									if(result == 0){
										// Deleting first is required because createBean passes
										// force=false, and createCompilationUnit then fails on a
										// unit that already exists.
										beanFile.delete(false, new NullProgressMonitor());
										createBean(temp, packageFragment, bean);
									}else if(result == 1){
										// Setting overwrite makes later existing units, in all
										// three steps and in later files, be replaced without
										// asking.
										overwrite = true;
										beanFile.delete(false, new NullProgressMonitor());
										createBean(temp, packageFragment, bean);
									}else if(result == 3){
										cancel = true;
										// Cancel leaves this loop and blocks the later generation
										// steps, but message.xml registration and the pool rebuild
										// below still run for this file; later selected files also
										// get registration and the pool only.
										break;
									}
								}else{
									beanFile.delete(false, new NullProgressMonitor());
									createBean(temp, packageFragment, bean);
								}
							}else{
								createBean(temp, packageFragment, bean);
							}
						}
					}
					if((Boolean)parameters[1] && !cancel){
						//生成Message类
						Template temp = cfg.getTemplate("Message.ftl");
						Iterator<Message> iter2 = loader.getMessages().iterator();
						while(iter2.hasNext()){
							Message message = iter2.next();
							// Messages whose type is not in containsMessage get no class.
							if(!contains(containsMessage, message.getType()))
								continue;
							
							IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath());
							IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(message.getPackageName() + ".message");
							if(!packageFragment.exists())
								packageFragmentRoot.createPackageFragment(message.getPackageName() + ".message", true, null);
							// Message name Login in package a.b gives LoginMessage.java in
							// fragment a.b.message.
							ICompilationUnit messageFile = packageFragment.getCompilationUnit(message.getMessageName() + "Message.java");
							if(messageFile.exists()){
								if(!overwrite){
									MessageDialog dialog = new MessageDialog(
											context.getShell(),
											"Question", null,
											messageFile.getPath().lastSegment() + " exits.Do you wish to overwrite?", MessageDialog.QUESTION, 
											new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, 
												IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
									dialog.open();
									int result = dialog.getReturnCode();
									if(result == 0){
										messageFile.delete(false, new NullProgressMonitor());
										// The whole bean map is passed so that createMessage can
										// import the bean classes used by the message's fields.
										createMessage(temp, packageFragment, message, loader.getBeans());
									}else if(result == 1){
										overwrite = true;
										messageFile.delete(false, new NullProgressMonitor());
										createMessage(temp, packageFragment, message, loader.getBeans());
									}else if(result == 3){
										cancel = true;
										break;
									}
								}else{
									messageFile.delete(false, new NullProgressMonitor());
									createMessage(temp, packageFragment, message, loader.getBeans());
								}
							}else{
								createMessage(temp, packageFragment, message, loader.getBeans());
							}
						}
					}
					if((Boolean)parameters[2] && !cancel){
						//生成Handler类
						Template temp = cfg.getTemplate("Handler.ftl");
						Iterator<Message> iter2 = loader.getMessages().iterator();
						while(iter2.hasNext()){
							Message message = iter2.next();
							// Only types in containsHandler get a handler, the same filter
							// registerMessage uses for message.xml entries.
							if(!contains(containsHandler, message.getType()))
								continue;
							
							IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath());
							IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(message.getPackageName() + ".handler");
							if(!packageFragment.exists())
								packageFragmentRoot.createPackageFragment(message.getPackageName() + ".handler", true, null);
							// Message name Login in package a.b gives LoginHandler.java in
							// fragment a.b.handler.
							ICompilationUnit handlerFile = packageFragment.getCompilationUnit(message.getMessageName() + "Handler.java");
							if(handlerFile.exists()){
								if(!overwrite){
									MessageDialog dialog = new MessageDialog(
											context.getShell(),
											"Question", null,
											handlerFile.getPath().lastSegment() + " exits.Do you wish to overwrite?", MessageDialog.QUESTION, 
											new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, 
												IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
									dialog.open();
									int result = dialog.getReturnCode();
									if(result == 0){
										handlerFile.delete(false, new NullProgressMonitor());
										createHandler(temp, packageFragment, message);
									}else if(result == 1){
										overwrite = true;
										handlerFile.delete(false, new NullProgressMonitor());
										createHandler(temp, packageFragment, message);
									}else if(result == 3){
										cancel = true;
										break;
									}
								}else{
									handlerFile.delete(false, new NullProgressMonitor());
									createHandler(temp, packageFragment, message);
								}
							}else{
								createHandler(temp, packageFragment, message);
							}
						}
					}
					//读取message.xml文件(不存在则创建)
					IFile configFile = srcFolder.getFile("message.xml");
					// message.xml at the root of src is the registry of handler-type messages
					// across all runs. When it is absent it is seeded with an empty messages root,
					// so the parser in registerMessage has a document element to append to.
					if(!configFile.exists()){
						byte[] bytes = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r<messages>\r</messages>".getBytes("UTF-8");
						ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
						// force=true lets the workspace create the file even when it is out of
						// sync with the local file system.
						configFile.create(stream, true, new NullProgressMonitor());
						stream.close();
					}
					
					//向message.xml节点中添加消息
					if(!registerMessage(configFile, loader.getMessages())){
						// Nothing was registered, so the pool is left as it is.
						Console.getConsole("Communication").println("消息注册失败：" + configFile.getFullPath() + "，消息池没有更新！");
						// continue moves straight on to the next selected file.
						continue;
					}
						
					//创建消息池文件
					//创建消息路径
					IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath());
					// The pool's package is the configured name minus its last segment, e.g.
					// a.b.Pool gives a.b.
					IPackageFragment packageFragment =
							packageFragmentRoot.getPackageFragment(getPath(context.getConfig().getJavaClientMessagePool()));
					if(!packageFragment.exists())
						packageFragmentRoot.createPackageFragment(
								getPath(context.getConfig().getJavaClientMessagePool()), true, null);
					// Fetched after registration so the template is only loaded when the registry
					// was updated.
					Template temp = cfg.getTemplate("MessagePool.ftl");
					// The pool class is always rebuilt from the full message.xml, including
					// entries from earlier runs. createIncludeFile replaces it with force=true
					// only once the new one is made, so a failure keeps the old one.
					// This runs after registerMessage, so the pool sees the messages added just
					// now.
					if(!createIncludeFile(temp, packageFragment, configFile, context))
						Console.getConsole("Communication").println("消息池生成失败：" + context.getConfig().getJavaClientMessagePool() + "！");
						
				} catch (CoreException e) {e.printStackTrace();
				} catch (UnsupportedEncodingException e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();}
				
			}
		}
	}
	
	
	
	/**
	 * Renders Bean.ftl with the base package (without .bean), class name, explanation and field
	 * list into a string, then creates the unit with force=false, so it must not already exist.
	 * Errors are printed and not rethrown, and nothing is returned, so action carries on with the
	 * next bean.
	 */
	private void createBean(Template temp, IPackageFragment packageFragment,
			Bean bean) {
		try {
			HashMap<String, Object> root = new HashMap<String, Object>();
			root.put("package", bean.getPackageName());
			root.put("className", bean.getBeanName());
			root.put("explain", bean.getExplain());
			root.put("fields", bean.getFields());
			
			Writer out = new StringWriter();
			temp.process(root, out);
			packageFragment.createCompilationUnit(bean.getBeanName() + ".java",
					out.toString(), false, new NullProgressMonitor());
			
			out.close();
		} catch (IOException e) {e.printStackTrace();
		} catch (TemplateException e) {e.printStackTrace();
		} catch (JavaModelException e) {e.printStackTrace();}
	}
	
	/**
	 * Builds the same model as createBean plus the message id, optional queue and server, and the
	 * imports of bean classes; like createBean it needs the unit to be absent and prints rather
	 * than rethrows errors.
	 */
	private void createMessage(Template temp, IPackageFragment packageFragment,
			Message message, HashMap<String, Bean> beans) {
		try {
			HashMap<String, Object> root = new HashMap<String, Object>();
			root.put("messageId", message.getId());
			root.put("package", message.getPackageName());
			root.put("className", message.getMessageName());
			root.put("explain", message.getExplain());
			root.put("fields", message.getFields());
			
			// Quoting here hands the template a ready Java string literal, e.g. queue q1 becomes
			// "q1"; when the value is null the key is left out of the model.
			if(message.getQueue() != null)
				root.put("messageQueue", "\"" + message.getQueue() + "\"");
			
			if(message.getServer() != null)
				root.put("messageServer", "\"" + message.getServer() + "\"");
			
			// A field whose class name is a key in beans needs an import of the generated bean
			// class. The HashSet collapses repeats, e.g. two fields of class Item from package a.b
			// give one import a.b.bean.Item, while other field classes add nothing.
			Iterator<Field> iter = message.getFields().iterator();
			HashSet<String> importstrings = new HashSet<String>();
			while(iter.hasNext()){
				Field field = iter.next();
				if(beans.containsKey(field.getClassName())){
					Bean bean = beans.get(field.getClassName());
					importstrings.add(bean.getPackageName() + ".bean." + bean.getBeanName());
				}
			}
			
			// Passed as an array whose order is not fixed, since it comes from a HashSet.
			root.put("imports", importstrings.toArray(new String[0]));
			
			Writer out = new StringWriter();
			temp.process(root, out);
			packageFragment.createCompilationUnit(message.getMessageName() + "Message.java",
					out.toString(), false, new NullProgressMonitor());
			
			out.close();
		} catch (IOException e) {e.printStackTrace();
		} catch (TemplateException e) {e.printStackTrace();
		} catch (JavaModelException e) {e.printStackTrace();}
	}
	
	/**
	 * Renders Handler.ftl whose only import is the matching generated message class, e.g.
	 * a.b.message.LoginMessage for message Login in a.b; this name must agree with the units
	 * action creates and the entries registerMessage writes.
	 */
	private void createHandler(Template temp, IPackageFragment packageFragment,
			Message message) {
		try {
			HashMap<String, Object> root = new HashMap<String, Object>();
			root.put("package", message.getPackageName());
			root.put("className", message.getMessageName());
			root.put("explain", message.getExplain());
			
			List<String> imports = new ArrayList<String>();
			
			imports.add(message.getPackageName() + ".message." + message.getMessageName() + "Message");
			
			root.put("imports", imports);
			
			Writer out = new StringWriter();
			temp.process(root, out);
			packageFragment.createCompilationUnit(message.getMessageName() + "Handler.java",
					out.toString(), false, new NullProgressMonitor());
			
			out.close();
		} catch (IOException e) {e.printStackTrace();
		} catch (TemplateException e) {e.printStackTrace();
		} catch (JavaModelException e) {e.printStackTrace();}
	}
	
	/**
	 * Merges handler-type messages into message.xml and writes the file back. It returns true only
	 * after the new content is written; any checked parse, IO, workspace or transform exception is
	 * printed and yields false, which makes action skip the pool rebuild.
	 */
	private boolean registerMessage(IFile configFile, List<Message> messageList) {
		try (InputStream is = configFile.getContents()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Rejects any DOCTYPE, so a message.xml that carries one fails to parse and nothing is
			// registered.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element root = document.getDocumentElement();
			
			// Existing entries indexed by numeric id; if the file holds the same id twice, the
			// later node is kept in the map.
			HashMap<Integer, Node> messages = new HashMap<Integer, Node>();
			
			NodeList nodes = document.getElementsByTagName("message");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Each existing message element needs an id attribute that parses as an int.
				int id = Integer.parseInt(node.getAttributes().getNamedItem("id").getTextContent());
				messages.put(id, node);
			}
			// Closes the input before the file is written back below; the try-with-resources close
			// that follows repeats it.
			is.close();
			
			MessageConsoleStream mcs = Console.getConsole("Communication");
			
			Iterator<Message> iter = messageList.iterator();
			while(iter.hasNext()){
				Message message = iter.next();
				
				// Types outside containsHandler are not registered, even when a message class was
				// generated for them.
				if(!contains(containsHandler, message.getType()))
					continue;
				
				// An id already present is never replaced: with the same name the message is
				// already registered, and with a different name the clash is only reported to the
				// console.
				if(messages.containsKey(message.getId())){
					Node node = messages.get(message.getId());
					String name = node.getAttributes().getNamedItem("name").getTextContent();
					if(!name.equals(message.getMessageName())){
						mcs.println("消息编号：" + message.getId() + "重复，消息名称:" 
								+ name + "," + message.getMessageName() + "。");
					}
					continue;
				}
				
				// Message Login in a.b gives id, name Login, message a.b.message.LoginMessage and
				// handler a.b.handler.LoginHandler.
				Element element = document.createElement("message");
				element.setAttribute("id", String.valueOf(message.getId()));
				element.setAttribute("name", message.getMessageName());
				element.setAttribute("message", message.getPackageName() + ".message." + message.getMessageName() + "Message");
				element.setAttribute("handler", message.getPackageName() + ".handler." + message.getMessageName() + "Handler");
				root.appendChild(element);
			}
			
			// The whole document, old entries plus new ones, is serialized with indentation and
			// UTF-8 into memory, then written over the file with setContents, with force and
			// keep-history both set.
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			
			DOMSource source = new DOMSource();
			source.setNode(document.getDocumentElement());
			
			StreamResult result = new StreamResult();
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			result.setOutputStream(outStream);
			
			transformer.transform(source, result);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(outStream.toByteArray());
			configFile.setContents(inputStream, true, true, new NullProgressMonitor());
			outStream.close();
			inputStream.close();
			return true;
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (ParserConfigurationException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (SAXException e) {e.printStackTrace();
		} catch (CoreException e) {e.printStackTrace();
		} catch (TransformerException e) {e.printStackTrace();}
		return false;
	}
	
	/**
	 * Reads every message element of message.xml, in document order, into Catalog beans (id as
	 * int, name, message and handler class names) and renders MessagePool.ftl with them and the
	 * pool's package. Each element must carry all four attributes. It returns true once the unit
	 * is created and false on any caught exception.
	 */
	private boolean createIncludeFile(Template temp, IPackageFragment packageFragment, IFile configFile, 
			ActionContext context){
		try (InputStream is = configFile.getContents()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			
			HashMap<String, Object> root = new HashMap<String, Object>();
			// Uses the same getPath result that action used to create the fragment, so the package
			// clause matches the folder.
			root.put("package", getPath(context.getConfig().getJavaClientMessagePool()));
			
			List<Catalog> catalogs = new ArrayList<Catalog>();
			NodeList nodes = document.getElementsByTagName("message");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				String id = node.getAttributes().getNamedItem("id").getTextContent();
				String name = node.getAttributes().getNamedItem("name").getTextContent();
				String message = node.getAttributes().getNamedItem("message").getTextContent();
				String handler = node.getAttributes().getNamedItem("handler").getTextContent();
				
				Catalog catalog = new Catalog();
				catalog.setId(Integer.parseInt(id));
				catalog.setName(name);
				catalog.setMessage(message);
				catalog.setHandler(handler);
				catalogs.add(catalog);
			}
			
			root.put("catalogs", catalogs);
			
			is.close();
			
			Writer out = new StringWriter();
			temp.process(root, out);
			// lastSegment gives the class file name, e.g. a.b.Pool becomes Pool.java inside
			// package a.b.
			packageFragment.createCompilationUnit(lastSegment(context.getConfig().getJavaClientMessagePool())+".java",
					out.toString(), true, new NullProgressMonitor());
			
			out.close();
			return true;
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (ParserConfigurationException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (SAXException e) {e.printStackTrace();
		} catch (CoreException e) {e.printStackTrace();
		} catch (TemplateException e) {e.printStackTrace();}
		return false;
	}
	
	/**
	 * Returns the text after the last dot, e.g. a.b.Pool gives Pool; with no dot the whole string
	 * comes back.
	 */
	protected String lastSegment(String fileName){
		String[] names = fileName.split("\\.");
		return names[names.length -1];
	}
	
	/**
	 * Drops the last dot-separated segment: a.b.Pool splits into a, b, Pool, the loop appends .a
	 * and .b, and removing the first char gives a.b.
	 */
	protected String getPath(String fileName){
		String[] names = fileName.split("\\.");
		StringBuffer path = new StringBuffer();
		for(int i = 0; i < names.length -1; i++)
			path.append("." + names[i]);
		// Removes the leading dot from the first append; skipped when nothing was appended, as for
		// a name without dots, which yields the empty default package.
		if(path.length() > 0)
			path.deleteCharAt(0);
		return path.toString();
	}
	
	/**
	 * Exact, case-sensitive linear search; s must not be null, as it is the receiver of equals.
	 */
	protected boolean contains(String[] containers, String s){
		for(int i = 0; i < containers.length; i++){
			if(s.equals(containers[i]))
				return true;
		}
		return false;
	}
}
