/*
 * Generates ActionScript sources from each message definition file in the current selection and
 * keeps a message registry and pool class in step with them. For every selected workspace file it
 * loads the beans and messages, then writes bean, message and handler .as files under the AS
 * project's src folder from FreeMarker templates, asking before each overwrite. It then appends
 * newly handled messages to src/message.xml and regenerates the pool class from the whole
 * registry. The overwrite and cancel choices carry across all selected files. Registration and
 * pool generation still run after a cancel, and a failure on one file is printed before the next
 * file is tried.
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
 * AS客户端: 在AS工程的src下生成bean, 消息, 处理器的.as文件, 注册到message.xml并重新生成消息池
 */
public class CreateAsFilesHandler implements Handler {
	

	private Configuration cfg;
	/**
	 * Types whose .as message class is generated: every exchange that involves the client, in
	 * either direction, sender letter first.
	 */
	private static String[] containsMessage = new String[]{"SC", "CS", "GC", "CG", "WC", "CW"};
	/**
	 * Types the client receives. Only these get handler classes and registry entries, for example
	 * "SC" but not "CS".
	 */
	private static String[] containsHandler = new String[]{"SC", "GC", "WC"};
	
	/**
	 * Templates are loaded from resource/as_ftl inside the plugin bundle. An IOException while
	 * resolving that folder is only printed.
	 */
	public CreateAsFilesHandler(){
		
    	try {
			cfg = new Configuration();
			//设置模板默认的字符集
			cfg.setDefaultEncoding("UTF-8");
			
			//设置模板的文件夹的位置
			Bundle bundle = Platform.getBundle("com.lannonex.game.CommunicationUtil");
			
			URL url =FileLocator.find(bundle, new Path("./resource/as_ftl/"), null);
			// toFileURL gives a file: URL, extracting the folder to disk when needed, because
			// setDirectoryForTemplateLoading needs a real directory.
			url = FileLocator.toFileURL(url);
			File path = new File(url.getPath());
			cfg.setDirectoryForTemplateLoading(path);
			
		    cfg.setObjectWrapper(new DefaultObjectWrapper());
		} catch (IOException e) {e.printStackTrace();}
    	
	}

	@Override
	//parameters = Boolean(isCreateBean),Boolean(isCreateMessage),Boolean(isCreateHandler)
	public void action(ActionContext context, Object... parameters) {
		// The action does nothing unless the selection is a non-empty StructuredSelection.
		if ((context.getSelection() == null) || (!(context.getSelection() instanceof StructuredSelection)))
			return;

		StructuredSelection selection = (StructuredSelection)context.getSelection();
		if (selection.isEmpty()) return;

		@SuppressWarnings("unchecked")
		Iterator<Object> iter = selection.iterator();
		
		// Both flags sit outside the file loop. Yes To All stops every later prompt, and Cancel
		// skips generation for the rest of the action, including later selected files.
		boolean overwrite = false;
		boolean cancel =false; 
		
		while (iter.hasNext()){
			Object obj = iter.next();
			// Only workspace files are handled; folders and other selected objects are skipped.
			if(obj instanceof org.eclipse.core.internal.resources.File){
				org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File) obj;
				MessageXMLLoader loader = new MessageXMLLoader();
				// Loads from the absolute file-system path. If the file fails to parse, the loader
				// stays empty, nothing is generated, but the registry is still rewritten and the
				// pool still regenerated.
				loader.load(file.getLocation().toString());
				
				try {
					// Looks the project up by its configured name. If no such project exists,
					// creating src throws CoreException, and the rest of this file is abandoned.
					IProject project = file.getWorkspace().getRoot().getProject(context.getConfig().getAsProject());
					IFolder srcFolder = project.getFolder("src");
					if(!srcFolder.exists())
						srcFolder.create(true,true,null);
					
					// Unboxing each flag means the action needs at least three non-null Boolean
					// parameters: bean, message and handler, in that order.
					if((Boolean)parameters[0] && !cancel){
						//生成Bean类
						Template temp = cfg.getTemplate("Bean.ftl");
						Iterator<Bean> iter2 = loader.getBeans().values().iterator();
						while(iter2.hasNext()){
							Bean bean = iter2.next();
							// Package segments become nested folders; for example, package
							// game.net and bean Player give src/game/net/bean/Player.as.
							IFolder packageFolder = getFolder(srcFolder, bean.getPackageName() + ".bean");
							IFile beanFile = packageFolder.getFile(bean.getBeanName() + ".as");
							if(beanFile.exists()){
								if(!overwrite){
									MessageDialog dialog = new MessageDialog(
											context.getShell(),
											"Question", null,
											beanFile.getName() + " exits.Do you wish to overwrite?", MessageDialog.QUESTION, 
											new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, 
												IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
									dialog.open();
									int result = dialog.getReturnCode();
									// Return codes follow the button order: 0 Yes, 1 Yes To All, 2
									// No, 3 Cancel. No matches none of these branches, so the
									// existing file is kept and the loop moves on.
									if(result == 0){
										// The existing file is deleted first because createBean
										// creates the file with force false, and IFile.create
										// fails when the resource already exists.
										beanFile.delete(false, new NullProgressMonitor());
										createBean(temp, beanFile, bean);
									}else if(result == 1){
										overwrite = true;
										beanFile.delete(false, new NullProgressMonitor());
										createBean(temp, beanFile, bean);
									}else if(result == 3){
										cancel = true;
										// Leaves only the bean loop; the cancel flag then skips
										// the message and handler blocks.
										break;
									}
								}else{
									beanFile.delete(false, new NullProgressMonitor());
									createBean(temp, beanFile, bean);
								}
							}else{
								createBean(temp, beanFile, bean);
							}
						}
					}
					if((Boolean)parameters[1] && !cancel){
						//生成Message类
						Template temp = cfg.getTemplate("Message.ftl");
						Iterator<Message> iter2 = loader.getMessages().iterator();
						while(iter2.hasNext()){
							Message message = iter2.next();
							// Messages whose type is not in containsMessage get no .as message
							// class.
							if(!contains(containsMessage, message.getType()))
								continue;
							
							IFolder packageFolder = getFolder(srcFolder, message.getPackageName() + ".message");
							// The file name appends Message, so a message named Login becomes
							// LoginMessage.as in the package's message folder.
							IFile messageFile = packageFolder.getFile(message.getMessageName() + "Message.as");
							if(messageFile.exists()){
								if(!overwrite){
									MessageDialog dialog = new MessageDialog(
											context.getShell(),
											"Question", null,
											messageFile.getName() + " exits.Do you wish to overwrite?", MessageDialog.QUESTION, 
											new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, 
												IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
									dialog.open();
									int result = dialog.getReturnCode();
									if(result == 0){
										messageFile.delete(false, new NullProgressMonitor());
										createMessage(temp, messageFile, message, loader.getBeans());
									}else if(result == 1){
										overwrite = true;
										messageFile.delete(false, new NullProgressMonitor());
										createMessage(temp, messageFile, message, loader.getBeans());
									}else if(result == 3){
										cancel = true;
										break;
									}
								}else{
									messageFile.delete(false, new NullProgressMonitor());
									createMessage(temp, messageFile, message, loader.getBeans());
								}
							}else{
								createMessage(temp, messageFile, message, loader.getBeans());
							}
						}
					}
					if((Boolean)parameters[2] && !cancel){
						//生成Handler类
						Template temp = cfg.getTemplate("Handler.ftl");
						Iterator<Message> iter2 = loader.getMessages().iterator();
						while(iter2.hasNext()){
							Message message = iter2.next();
							// Only client-bound types reach this point; a CS message, for
							// instance, gets a message class but no handler.
							if(!contains(containsHandler, message.getType()))
								continue;
							
							IFolder packageFolder = getFolder(srcFolder, message.getPackageName() + ".handler");
							// The file name appends Handler, so Login becomes LoginHandler.as in
							// the package's handler folder.
							IFile handlerFile = packageFolder.getFile(message.getMessageName() + "Handler.as");
							if(handlerFile.exists()){
								if(!overwrite){
									MessageDialog dialog = new MessageDialog(
											context.getShell(),
											"Question", null,
											handlerFile.getName() + " exits.Do you wish to overwrite?", MessageDialog.QUESTION, 
											new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, 
												IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
									dialog.open();
									int result = dialog.getReturnCode();
									if(result == 0){
										handlerFile.delete(false, new NullProgressMonitor());
										createHandler(temp, handlerFile, message);
									}else if(result == 1){
										overwrite = true;
										handlerFile.delete(false, new NullProgressMonitor());
										createHandler(temp, handlerFile, message);
									}else if(result == 3){
										cancel = true;
										break;
									}
								}else{
									handlerFile.delete(false, new NullProgressMonitor());
									createHandler(temp, handlerFile, message);
								}
							}else{
								createHandler(temp, handlerFile, message);
							}
						}
					}
					//读取message.xml文件(不存在则创建)
					IFile configFile = srcFolder.getFile("message.xml");
					// A missing registry is first created as an empty messages element, so
					// registerMessage always has a document to parse.
					if(!configFile.exists()){
						byte[] bytes = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r<messages>\r</messages>".getBytes("UTF-8");
						ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
						configFile.create(stream, true, new NullProgressMonitor());
						stream.close();
					}
					
					//向message.xml节点中添加消息
					if(!registerMessage(configFile, loader.getMessages())){
						// When registration fails, pool generation is skipped for this file and
						// the loop continues with the next selected object.
						Console.getConsole("Communication").println("消息注册失败：" + configFile.getFullPath() + "，消息池没有更新！");
						continue;
					}
						
					//创建消息池文件
					//创建消息路径
					IFolder poolFolder = getFolder(srcFolder, getPath(context.getConfig().getAsMessagePool()));
					Template temp = cfg.getTemplate("MessagePool.ftl");
					IFile poolFile = poolFolder.getFile(lastSegment(context.getConfig().getAsMessagePool())+".as");
					// The pool is rebuilt from everything in message.xml, not only this file's
					// messages, so entries registered by earlier runs stay in it.
					if(!createIncludeFile(temp, poolFile, configFile, context))
						Console.getConsole("Communication").println("消息池生成失败：" + context.getConfig().getAsMessagePool() + "！");
						
				} catch (CoreException e) {e.printStackTrace();
				} catch (UnsupportedEncodingException e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();}
				
			}
		}
	}
	
	
	
	/**
	 * Renders Bean.ftl with package, className, explain and the field list, and creates the file
	 * as UTF-8 with force false, so the file must not already exist. Template and workspace errors
	 * are printed, and the file is then not created.
	 */
	private void createBean(Template temp, IFile file,
			Bean bean) {
		try {
			HashMap<String, Object> root = new HashMap<String, Object>();
			root.put("package", bean.getPackageName());
			root.put("className", bean.getBeanName());
			root.put("explain", bean.getExplain());
			root.put("fields", bean.getFields());
			
			Writer out = new StringWriter();
			temp.process(root, out);
			file.create(new ByteArrayInputStream(out.toString().getBytes("UTF-8")), false, new NullProgressMonitor());
			
			out.close();
		} catch (IOException e) {e.printStackTrace();
		} catch (TemplateException e) {e.printStackTrace();
		} catch (CoreException e) {e.printStackTrace();}
	}
	
	/**
	 * Renders Message.ftl for one message. Queue and server are passed already wrapped in double
	 * quotes and are left out of the model when they are null.
	 */
	private void createMessage(Template temp, IFile file,
			Message message, HashMap<String, Bean> beans) {
		try {
			HashMap<String, Object> root = new HashMap<String, Object>();
			root.put("messageId", message.getId());
			root.put("package", message.getPackageName());
			root.put("className", message.getMessageName());
			root.put("explain", message.getExplain());
			root.put("fields", message.getFields());
			
			if(message.getQueue() != null)
				root.put("messageQueue", "\"" + message.getQueue() + "\"");
			
			if(message.getServer() != null)
				root.put("messageServer", "\"" + message.getServer() + "\"");
			
			// Adds one import for each distinct bean a field's class names. Two fields of class
			// Player in package game.net give a single game.net.bean.Player import, and classes
			// that are not bean names, such as int or String, add nothing. The HashSet gives the
			// imports no defined order.
			Iterator<Field> iter = message.getFields().iterator();
			HashSet<String> importstrings = new HashSet<String>();
			while(iter.hasNext()){
				Field field = iter.next();
				if(beans.containsKey(field.getClassName())){
					Bean bean = beans.get(field.getClassName());
					importstrings.add(bean.getPackageName() + ".bean." + bean.getBeanName());
				}
			}
			
			root.put("imports", importstrings.toArray(new String[0]));
			
			Writer out = new StringWriter();
			temp.process(root, out);
			file.create(new ByteArrayInputStream(out.toString().getBytes("UTF-8")), false, new NullProgressMonitor());
			
			out.close();
		} catch (IOException e) {e.printStackTrace();
		} catch (TemplateException e) {e.printStackTrace();
		} catch (CoreException e) {e.printStackTrace();}
	}
	
	/**
	 * Renders Handler.ftl with one import, the generated message class; Login in package game.net,
	 * for example, imports game.net.message.LoginMessage.
	 */
	private void createHandler(Template temp, IFile file,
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
			file.create(new ByteArrayInputStream(out.toString().getBytes("UTF-8")), false, new NullProgressMonitor());
			
			out.close();
		} catch (IOException e) {e.printStackTrace();
		} catch (TemplateException e) {e.printStackTrace();
		} catch (CoreException e) {e.printStackTrace();}
	}
	
	/**
	 * Adds each client-bound message whose id is not yet in message.xml as a message element with
	 * id, name, and the message and handler class names, then writes the whole document back.
	 * Entries are matched by id only. An existing id under a different name is reported to the
	 * console and the old entry is kept, while the same name is skipped silently. Returns false
	 * when reading, parsing, transforming or writing fails.
	 */
	private boolean registerMessage(IFile configFile, List<Message> messageList) {
		try (InputStream is = configFile.getContents()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element root = document.getDocumentElement();
			
			HashMap<Integer, Node> messages = new HashMap<Integer, Node>();
			
			NodeList nodes = document.getElementsByTagName("message");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Indexes existing entries by numeric id. Every entry needs an id attribute, and
				// if two entries share an id the later node is kept.
				int id = Integer.parseInt(node.getAttributes().getNamedItem("id").getTextContent());
				messages.put(id, node);
			}
			is.close();
			
			MessageConsoleStream mcs = Console.getConsole("Communication");
			
			Iterator<Message> iter = messageList.iterator();
			while(iter.hasNext()){
				Message message = iter.next();
				
				// Uses the same filter as handler generation, so only types that get a handler
				// class are registered.
				if(!contains(containsHandler, message.getType()))
					continue;
				
				// Running again on an unchanged definition file finds every id already present and
				// adds nothing.
				if(messages.containsKey(message.getId())){
					Node node = messages.get(message.getId());
					String name = node.getAttributes().getNamedItem("name").getTextContent();
					if(!name.equals(message.getMessageName())){
						mcs.println("消息编号：" + message.getId() + "重复，消息名称:" 
								+ name + "," + message.getMessageName() + "。");
					}
					continue;
				}
				
				Element element = document.createElement("message");
				element.setAttribute("id", String.valueOf(message.getId()));
				element.setAttribute("name", message.getMessageName());
				element.setAttribute("message", message.getPackageName() + ".message." + message.getMessageName() + "Message");
				element.setAttribute("handler", message.getPackageName() + ".handler." + message.getMessageName() + "Handler");
				// New entries are appended after the existing ones, so earlier entries keep their
				// order.
				root.appendChild(element);
			}
			
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			
			DOMSource source = new DOMSource();
			// Only the root element is serialised, with indentation on, and the transformer writes
			// the XML declaration itself.
			source.setNode(document.getDocumentElement());
			
			StreamResult result = new StreamResult();
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			result.setOutputStream(outStream);
			
			transformer.transform(source, result);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(outStream.toByteArray());
			// With force true, the workspace file is replaced even when it is out of sync with
			// disk; with keepHistory true, the old contents go to local history.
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
	 * Reads every message element in message.xml back into Catalog objects in file order, then
	 * renders MessagePool.ftl with them and the pool's package. Each entry must carry id, name,
	 * message and handler attributes, and the id must be numeric. Returns false on any read,
	 * parse, template or workspace failure.
	 */
	private boolean createIncludeFile(Template temp, IFile file, IFile configFile, 
			ActionContext context){
		try (InputStream is = configFile.getContents()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			
			HashMap<String, Object> root = new HashMap<String, Object>();
			// The package is the pool name without its last segment, for example game.net for
			// game.net.MessagePool.
			root.put("package", getPath(context.getConfig().getAsMessagePool()));
			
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
			// the old pool goes only once the new one is made
			if(file.exists())
				file.delete(true, new NullProgressMonitor());
			file.create(new ByteArrayInputStream(out.toString().getBytes("UTF-8")), false, new NullProgressMonitor());
			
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
	 * 包名对应的src下的文件夹, 不存在则逐级创建
	 */
	protected IFolder getFolder(IFolder srcFolder, String packageName) throws CoreException {
		// Empty segments are skipped, so a leading dot as in ".bean" resolves to src/bean, and an
		// empty name returns src itself.
		IFolder folder = srcFolder;
		String[] names = packageName.split("\\.");
		for(int i = 0; i < names.length; i++){
			if(names[i].length() == 0)
				continue;
			folder = folder.getFolder(names[i]);
			if(!folder.exists())
				folder.create(true, true, null);
		}
		return folder;
	}
	
	/**
	 * Returns the text after the last dot, such as MessagePool from game.net.MessagePool. A name
	 * with no dot is returned whole, and since split drops trailing empty pieces, "a.b." gives
	 * "b".
	 */
	protected String lastSegment(String fileName){
		String[] names = fileName.split("\\.");
		return names[names.length -1];
	}
	
	/**
	 * Joins all but the last dot-separated segment, so game.net.MessagePool gives game.net. A name
	 * with no dot gives an empty string, which getFolder maps to src itself.
	 */
	protected String getPath(String fileName){
		String[] names = fileName.split("\\.");
		StringBuffer path = new StringBuffer();
		for(int i = 0; i < names.length -1; i++)
			path.append("." + names[i]);
		if(path.length() > 0)
			path.deleteCharAt(0);
		return path.toString();
	}
	
	/**
	 * Compares exactly and with case. s must not be null; types from the loader are never null
	 * because getAttribute returns an empty string for a missing attribute.
	 */
	protected boolean contains(String[] containers, String s){
		for(int i = 0; i < containers.length; i++){
			if(s.equals(containers[i]))
				return true;
		}
		return false;
	}
}
