/*
 * Generates Java sources into a configured Eclipse project from each selected message XML file,
 * rendering bean, message and handler classes with FreeMarker templates that the constructor loads
 * from the bundle's resource/java_ftl folder. action drives each selected file: it loads the file
 * through MessageXMLLoader and runs up to three generation phases. It then records handler-type
 * messages in src/message.xml through registerMessage and rebuilds the message pool class from
 * that registry through createIncludeFile. The Yes-to-All and Cancel answers from the overwrite
 * prompts are kept across every selected file of one call. All phases share one naming scheme:
 * package plus ".bean", ".message" or ".handler", and name plus "Message" or "Handler".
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

public class CreateJavaWorldFilesHandler implements Handler {
	/**
	 * Created once in the constructor and reused by every getTemplate call in action.
	 */
	private Configuration cfg ;
	/**
	 * Message types that get a generated message class; a type matches only by exact,
	 * case-sensitive string equality in contains.
	 */
	private static String[] containsMessage = new String[]{"WC","CW","GW","WG","WS","SW"} ;
	/**
	 * Message types that get a handler class and a registry entry in message.xml; each of these
	 * also appears in containsMessage, so a registered message also gets a message class when that
	 * phase is enabled.
	 */
	private static String[] containsHandler = new String[]{"CW","SW","GW"} ;
	public CreateJavaWorldFilesHandler(){
		try {
			cfg = new Configuration() ;
			cfg.setDefaultEncoding("UTF-8");
			Bundle bundle = Platform.getBundle("com.lannonex.game.CommunicationUtil");
			URL url = FileLocator.find(bundle, new Path("./resource/java_ftl/") , null);
			// Converts the bundle entry URL into a file: URL, so that its path can be turned into
			// a java.io.File directory for template loading.
			url = FileLocator.toFileURL(url) ;
			File path = new File(url.getPath()) ;
			cfg.setDirectoryForTemplateLoading(path);
			cfg.setObjectWrapper(new DefaultObjectWrapper());
		} catch (IOException e) {
			// The error is only printed, so construction always completes.
			e.printStackTrace();
		}
	}
	@Override
	public void action(ActionContext context, Object... parameters) {
		// Only a non-empty structured selection is processed; any other selection makes action do
		// nothing.
		if(context.getSelection() != null  
				&& context.getSelection() instanceof StructuredSelection 
				&& !context.getSelection().isEmpty()){
			// Both flags live outside the selection loop, so once set they hold for every later
			// phase and every later selected file in this call.
			boolean overwrite = false ;
			boolean cancel = false ;
			for(Iterator it = ((StructuredSelection)context.getSelection()).iterator();it.hasNext();){
				Object obj =  it.next() ; 
				// Only workspace files are handled; any other selected object is passed over.
				if(obj instanceof org.eclipse.core.internal.resources.File){
					org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File)obj ;
					MessageXMLLoader loader = new MessageXMLLoader() ;
					loader.load(file.getLocation().toString());
					try {
						// The output project is named by the configuration, not taken from the
						// selected file's own project, and everything is written under its src
						// folder, which is created if absent.
						IProject project = file.getWorkspace().getRoot().getProject(context.getConfig().getJavaWorldProject()); 
						IJavaProject javaProject = JavaCore.create(project) ;
						IFolder srcFolder = javaProject.getProject().getFolder("src") ;
						if(!srcFolder.exists()){
							srcFolder.create(true, true, null) ;
						}
						//创建数据类
						if((Boolean)parameters[0] && !cancel){
							// This phase runs only when parameters[0] is true; parameters[1] and
							// [2] switch the message and handler phases the same way, so the
							// caller must supply at least three Booleans.
							Template temp = cfg.getTemplate("Bean.ftl");
							for(Iterator<Bean> iter = loader.getBeans().values().iterator();iter.hasNext();){
								Bean bean = iter.next() ;
								// The package root is looked up for each bean and the package
								// fragment is created on demand, so beans from different packages
								// each land in their own package plus ".bean".
								IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath()) ;
								IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(bean.getPackageName()+".bean");
								if(!packageFragment.exists()){
									packageFragmentRoot.createPackageFragment(bean.getPackageName()+".bean", true, null) ;
								}
								ICompilationUnit beanFile = packageFragment.getCompilationUnit(bean.getBeanName()+".java") ;
								// The existing file is deleted before createBean is called because
								// createBean passes force=false, and creating over an existing
								// unit would fail.
								if(beanFile.exists()){
									if(!overwrite){
										MessageDialog dialog = new MessageDialog(
												context.getShell(), "Question", null,
												beanFile.getPath().lastSegment()+" exits.Do you wish to overwrite?", MessageDialog.QUESTION, new String[]{
												IDialogConstants.YES_LABEL,IDialogConstants.YES_TO_ALL_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL}, 0);
										dialog.open();
										// The return code is the index of the pressed button. 0
										// (Yes) replaces this file, 1 (Yes to All) replaces it and
										// stops asking, 2 (No) skips it, and 3 (Cancel) ends the
										// phase. Any other code leaves the file as it is.
										int result = dialog.getReturnCode() ;
										if(result == 0){
											beanFile.delete(false, new NullProgressMonitor()) ;
											createBean(temp,packageFragment,bean) ;
										}else if(result == 1){
											overwrite = true ;
											beanFile.delete(false, new NullProgressMonitor()) ;
											createBean(temp,packageFragment,bean) ;
										}else if(result == 2){
											continue ;
										}else if(result == 3){
											cancel = true ;
											// break leaves only this phase's loop; cancel then
											// switches off the remaining generation phases for
											// this and later files, while registration and the
											// pool below still run.
											break ;
										}
									}else{
										beanFile.delete(false, new NullProgressMonitor()) ;
										createBean(temp,packageFragment,bean) ;
									}
								}else{
									createBean(temp,packageFragment,bean) ;
								}
							}
						}
						//创建消息
						if((Boolean)parameters[1] && !cancel){
							Template temp = cfg.getTemplate("Message.ftl");
							for(Iterator<Message> iter = loader.getMessages().iterator();iter.hasNext();){
								Message message = iter.next() ;
								// Messages whose type is not in containsMessage get no message
								// class.
								if(!contains(containsMessage,message.getType())){ continue ;}
								IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath()) ;
								IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(message.getPackageName()+".message");
								if(!packageFragment.exists()){
									packageFragmentRoot.createPackageFragment(message.getPackageName()+".message", true, null) ;
								}
								// The file name suffix "Message" must match the class path that
								// registerMessage writes into message.xml.
								ICompilationUnit messageFile = packageFragment.getCompilationUnit(message.getMessageName()+"Message.java") ;
								if(messageFile.exists()){
									if(!overwrite){
										MessageDialog dialog = new MessageDialog(
												context.getShell(), "Question", null,
												messageFile.getPath().lastSegment()+" exits.Do you wish to overwrite?", MessageDialog.QUESTION, new String[]{
												IDialogConstants.YES_LABEL,IDialogConstants.YES_TO_ALL_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL}, 0);
										dialog.open();
										int result = dialog.getReturnCode() ;
										if(result == 0){
											messageFile.delete(false, new NullProgressMonitor()) ;
											// All loaded beans are passed along so that
											// createMessage can add imports for the bean types its
											// fields use.
											createMessage(temp,packageFragment,message,loader.getBeans()) ;
										}else if(result == 1){
											overwrite = true ;
											messageFile.delete(false, new NullProgressMonitor()) ;
											createMessage(temp,packageFragment,message,loader.getBeans()) ;
										}else if(result == 2){
											continue ;
										}else if(result == 3){
											cancel = true ;
											break ;
										}
									}else{
										messageFile.delete(false, new NullProgressMonitor()) ;
										createMessage(temp,packageFragment,message,loader.getBeans()) ;
									}
								}else{
									createMessage(temp,packageFragment,message,loader.getBeans()) ;
								}
							}
						}
						//创建消息处理器
						if((Boolean)parameters[2] && !cancel){
							Template temp = cfg.getTemplate("Handler.ftl") ;
							for(Iterator<Message> iter = loader.getMessages().iterator();iter.hasNext();){
								Message message = iter.next() ;
								// The same type filter that registerMessage applies, so every
								// registered message has a handler class when this phase is
								// enabled.
								if(!contains(containsHandler,message.getType())){ continue ;}
								IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath()) ;
								IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(message.getPackageName()+".handler");
								if(!packageFragment.exists()){
									packageFragmentRoot.createPackageFragment(message.getPackageName()+".handler", true, null) ;
								}
								// The "Handler" suffix must match the handler class path that
								// registerMessage records.
								ICompilationUnit handlerFile = packageFragment.getCompilationUnit(message.getMessageName()+"Handler.java") ;
								if(handlerFile.exists()){
									if(!overwrite){
										MessageDialog dialog = new MessageDialog(
												context.getShell(), "Question", null,
												handlerFile.getPath().lastSegment()+" exits.Do you wish to overwrite?", MessageDialog.QUESTION, new String[]{
												IDialogConstants.YES_LABEL,IDialogConstants.YES_TO_ALL_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL}, 0);
										dialog.open();
										int result = dialog.getReturnCode() ;
										if(result == 0){
											handlerFile.delete(false, new NullProgressMonitor()) ;
											createHandler(temp,packageFragment,message) ;
										}else if(result == 1){
											overwrite = true ;
											handlerFile.delete(false, new NullProgressMonitor()) ;
											createHandler(temp,packageFragment,message) ;
										}else if(result == 2){
											continue ;
										}else if(result == 3){
											cancel = true ;
											break ;
										}
									}else{
										handlerFile.delete(false, new NullProgressMonitor()) ;
										createHandler(temp,packageFragment,message) ;
									}
								}else{
									createHandler(temp,packageFragment,message) ;
								}
							}
						}
						//初始化message.xml
						IFile configFile = srcFolder.getFile("message.xml") ;
						if(!configFile.exists()){
							// Creates an empty messages root so that registerMessage always finds
							// a parseable document to append to.
							byte[] bytes = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r<messages>\r</messages>".getBytes("UTF-8") ;
							ByteArrayInputStream stream = new ByteArrayInputStream(bytes) ;
							configFile.create(stream, true, new NullProgressMonitor()) ;
							stream.close() ;
						}
						//注册该XML文件内的消息
						if(!registerMessage(configFile,loader.getMessages())){
							// Nothing was registered, so the pool is left as it is.
							Console.getConsole("Communication").println("消息注册失败："+configFile.getFullPath()+"，消息池没有更新！");
							continue ;
						}
						//创建MessagePool
						IPackageFragmentRoot packageFragmentRoot = javaProject.findPackageFragmentRoot(srcFolder.getFullPath()) ;
						// The pool's package is the configured fully qualified class name minus
						// its last segment; for example, "com.a.pool.MessagePool" gives
						// "com.a.pool".
						IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(getPath(context.getConfig().getJavaWorldMessagePool()));
						if(!packageFragment.exists()){
							packageFragmentRoot.createPackageFragment(getPath(context.getConfig().getJavaWorldMessagePool()), true, null) ;
						}
						Template temp = cfg.getTemplate("MessagePool.ftl");
						//创建初始化包含所有消息的文件
						// The pool class is always regenerated from the whole message.xml, so it
						// lists entries from every XML file processed, not only the current one.
						// The old class is replaced only once the new one is made, so a failure
						// keeps it.
						// This must follow registerMessage, because it reads the registry that
						// call has just written.
						if(!createIncludeFile(temp,packageFragment,configFile,context)){
							Console.getConsole("Communication").println("消息池生成失败："+context.getConfig().getJavaWorldMessagePool()+"！");
						}
					} catch (CoreException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			}
		}
	}

	//创建数据类
	@SuppressWarnings("unchecked")
	private void createBean(Template temp,IPackageFragment packageFragment, Bean bean){
		try {
			// Builds the data model that Bean.ftl is rendered against.
			HashMap root = new HashMap();
			root.put("package", bean.getPackageName()) ;
			root.put("className", bean.getBeanName()) ;
			root.put("explain", bean.getExplain()) ;
			root.put("fields", bean.getFields()) ;
			Writer out = new StringWriter();
			temp.process(root, out);
			// force=false makes creation fail if the unit already exists, which is why action
			// deletes any existing file first. Errors are only printed, so action moves on to the
			// next bean.
			packageFragment.createCompilationUnit(bean.getBeanName()+".java", out.toString(), false, new NullProgressMonitor()) ;
			out.close() ;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}
	
	//创建消息
	@SuppressWarnings("unchecked")
	private void createMessage(Template temp,IPackageFragment packageFragment, Message message,HashMap<String,Bean> beans){
		try {
			HashMap root = new HashMap();
			root.put("messageId", message.getId()) ;
			root.put("package", message.getPackageName()) ;
			root.put("className", message.getMessageName()) ;
			root.put("explain", message.getExplain()) ;
			root.put("fields", message.getFields()) ;
			if(message.getQueue() != null){
				// The queue and server names are passed already wrapped in double quotes, so a
				// queue named q1 reaches the template as "q1" including the quotes. Each key is
				// omitted entirely when its value is null.
				root.put("messageQueue", "\""+message.getQueue()+"\"") ;
			}
			if(message.getServer() != null){
				root.put("messageServer", "\""+message.getServer()+"\"") ;
			}
			// The HashSet removes duplicates: two fields both typed Item from bean package com.x
			// yield a single import "com.x.bean.Item". Fields whose class name is not a key of
			// beans add nothing.
			HashSet<String> imports = new HashSet<String>() ;
			for(Iterator<Field> iter = message.getFields().iterator();iter.hasNext();){
				Field field  = iter.next() ;
				if(beans.containsKey(field.getClassName())){
					Bean bean = beans.get(field.getClassName()) ;
					imports.add(bean.getPackageName()+".bean."+bean.getBeanName()) ;
				}
			}
			root.put("imports", imports.toArray(new String[0])) ;
			Writer out = new StringWriter();
			temp.process(root, out);
			packageFragment.createCompilationUnit(message.getMessageName()+"Message.java", out.toString(), false, new NullProgressMonitor()) ;
			out.close() ;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}
	
	//创建消息处理器
	@SuppressWarnings("unchecked")
	private void createHandler(Template temp,IPackageFragment packageFragment, Message message){
		try {
			HashMap root = new HashMap();
			root.put("package", message.getPackageName()) ;
			root.put("className", message.getMessageName()) ;
			root.put("explain", message.getExplain()) ;
			List<String> imports = new ArrayList<String>() ;
			// Points at the message class produced by createMessage; for example, package com.x
			// and name Login give com.x.message.LoginMessage.
			imports.add(message.getPackageName()+".message."+message.getMessageName()+"Message") ;
			root.put("imports", imports) ;
			Writer out = new StringWriter();
			temp.process(root, out);
			packageFragment.createCompilationUnit(message.getMessageName()+"Handler.java", out.toString(), false, new NullProgressMonitor()) ;
			out.close() ;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}
	
	//注册消息
	private boolean registerMessage(IFile configFile,List<Message> messageList){
		try (InputStream is = configFile.getContents()) {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance() ;
			// no external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false) ;
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) ;
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) ;
			docBuilderFactory.setExpandEntityReferences(false) ;
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder() ;
			Document document = docBuilder.parse(is) ;
			Element root = document.getDocumentElement();
			// Maps each existing registry id to its element; if the file repeats an id, the later
			// element replaces the earlier one in this map.
			HashMap<Integer,Node> messages = new HashMap<Integer,Node>() ;
			NodeList nodes = document.getElementsByTagName("message");
			for(int i=0;i<nodes.getLength();i++){
				Node node = nodes.item(i) ;
				// Every registered id attribute has to be integer text.
				int id = Integer.parseInt(node.getAttributes().getNamedItem("id").getTextContent()) ;
				messages.put(id, node) ;
			}
			is.close() ;
			MessageConsoleStream mcs = Console.getConsole("Communication") ;
			for(Iterator<Message> iter = messageList.iterator();iter.hasNext();){
				Message message = iter.next() ;
				// Only handler-type messages are registered, matching the filter used by the
				// handler phase.
				if(!contains(containsHandler,message.getType())){ continue ;}
				// An id that is already registered is never rewritten; if its recorded name
				// differs from the loaded message's name, the clash is only reported on the
				// console.
				if(messages.containsKey(message.getId())){
					Node node = messages.get(message.getId()) ;
					String name = node.getAttributes().getNamedItem("name").getTextContent() ;
					if(!name.equals(message.getMessageName())){
						mcs.println("消息编号："+message.getId()+"重复，消息名称:"+name+","+message.getMessageName()+"。");
					}
					continue ;
				}
				// The four attributes written here are exactly the ones createIncludeFile reads
				// back for each entry.
				Element element = document.createElement("message") ;
				element.setAttribute("id", String.valueOf(message.getId())) ;
				element.setAttribute("name", message.getMessageName()) ;
				element.setAttribute("message", message.getPackageName()+".message."+message.getMessageName()+"Message") ;
				element.setAttribute("handler", message.getPackageName()+".handler."+message.getMessageName()+"Handler") ;
				root.appendChild(element) ;
			}
			// The whole registry is reserialized and written back even when nothing new was
			// appended; true is returned after the write and false only after a caught exception.
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes") ;
			DOMSource source = new DOMSource();
			source.setNode(document.getDocumentElement());
			StreamResult result = new StreamResult();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			result.setOutputStream(outStream);
			transformer.transform(source, result);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(outStream.toByteArray()) ;
			// force=true writes even if the resource is out of sync with the file system, and
			// keepHistory=true keeps the previous content in local history.
			configFile.setContents(inputStream, true, true, new NullProgressMonitor()) ;
			outStream.close();
			inputStream.close() ;
			return true ;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return false ;
	}
	
	//创建初始化消息池文件
	private boolean createIncludeFile(Template temp,IPackageFragment packageFragment,IFile configFile,ActionContext context){
		try (InputStream is = configFile.getContents()) {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance() ;
			// no external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false) ;
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) ;
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) ;
			docBuilderFactory.setExpandEntityReferences(false) ;
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder() ;
			// Reads message.xml again, so the catalog list covers every entry registered so far,
			// not just the messages of the current XML file.
			Document document = docBuilder.parse(is) ;
			HashMap<String,Object> root = new HashMap<String,Object>() ;
			root.put("package", getPath(context.getConfig().getJavaWorldMessagePool())) ;
			List<Catalog> catalogs = new ArrayList<Catalog>() ;
			NodeList nodes = document.getElementsByTagName("message");
			for(int i=0;i<nodes.getLength();i++){
				Node node = nodes.item(i) ;
				// Every message element must carry id, name, message and handler attributes, and
				// id must parse as an integer.
				String id = node.getAttributes().getNamedItem("id").getTextContent() ;
				String name = node.getAttributes().getNamedItem("name").getTextContent() ;
				String message = node.getAttributes().getNamedItem("message").getTextContent() ;
				String handler = node.getAttributes().getNamedItem("handler").getTextContent() ;
				Catalog catalog = new Catalog() ;
				catalog.setId(Integer.parseInt(id)) ;
				catalog.setName(name) ;
				catalog.setMessage(message) ;
				catalog.setHandler(handler) ;
				catalogs.add(catalog) ;
			}
			root.put("catalogs", catalogs) ;
			is.close() ;
			Writer out = new StringWriter();
			temp.process(root, out);
			// The class and file name are the last segment of the configured pool name, for
			// example MessagePool.
			packageFragment.createCompilationUnit(lastSegment(context.getConfig().getJavaWorldMessagePool())+".java", out.toString(), true, new NullProgressMonitor()) ;
			out.close() ;
			return true ;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		return false ;
	}
	
	/**
	 * Returns the text after the last dot; "com.a.pool.MessagePool" gives "MessagePool", and a
	 * name without dots is returned whole.
	 */
	protected String lastSegment(String fileName){
		String[] names = fileName.split("\\.") ;
		return names[names.length-1] ;
	}
	
	//得到包名路径
	protected String getPath(String fileName){
		// Rejoins every segment except the last; "com.a.pool.MessagePool" gives "com.a.pool".
		// deleteCharAt drops the leading dot that the loop adds before the first segment.
		String[] names = fileName.split("\\.") ;
		StringBuffer path = new StringBuffer() ;
		for(int i=0;i<names.length-1;i++){
			path.append("."+names[i]) ;
		}
		if(path.length() > 0){
			path.deleteCharAt(0) ;
		}
		return path.toString() ;
	}
	
	/**
	 * A linear search that uses exact, case-sensitive equality.
	 */
	protected boolean contains(String[] containers,String s){
		for(int i=0;i<containers.length;i++){
			if(s.equals(containers[i])){
				return true ;
			}
		}
		return false ;
	}
}
