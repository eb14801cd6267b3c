/*
 * Parses one message definition file into beans keyed by name and messages kept in document order,
 * giving each one the root element's package attribute. Field lists come from the field elements
 * under each bean or message element. Results build up in instance fields, so calling load twice
 * on one instance merges both files. Callers read them through getBeans and getMessages after
 * load. A parse or read failure is printed and leaves whatever had already been collected.
 */
package com.lannonex.communication.loader;

import com.lannonex.commuication.bean.Bean;
import com.lannonex.commuication.bean.Field;
import com.lannonex.commuication.bean.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取消息定义文件: 根节点messages的package属性用于其中所有bean和message,
 * bean按名称保存, message按文件中的顺序保存
 */
public class MessageXMLLoader {

	/**
	 * Keyed by bean name, so a later bean with the same name replaces an earlier one. The
	 * generators also use this map to tell whether a field's class names a bean.
	 */
	private HashMap<String, Bean> beans = new HashMap<String, Bean>();
	private List<Message> messages = new ArrayList<Message>();

	public void load(String path) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new File(path));
			Element root = document.getDocumentElement();
			// getAttribute returns an empty string rather than null when the attribute is missing,
			// so the generated package names then start with a dot, for example ".bean".
			String packageName = root.getAttribute("package");

			// getElementsByTagName matches descendants at any depth, so bean elements are found
			// wherever they sit under the root.
			NodeList nodes = root.getElementsByTagName("bean");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				Bean bean = new Bean();
				bean.setPackageName(packageName);
				bean.setBeanName(element.getAttribute("name"));
				bean.setExplain(element.getAttribute("explain"));
				loadFields(element, bean.getFields());
				beans.put(bean.getBeanName(), bean);
			}

			nodes = root.getElementsByTagName("message");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				Message message = new Message();
				// A missing or non-numeric id throws NumberFormatException, which none of the
				// catch clauses handles, so it propagates out of load; messages added before it
				// stay in the list.
				message.setId(Integer.parseInt(element.getAttribute("id")));
				message.setPackageName(packageName);
				message.setMessageName(element.getAttribute("name"));
				message.setExplain(element.getAttribute("explain"));
				message.setType(element.getAttribute("type"));
				// queue和server可以不写, 此时为null
				if (element.hasAttribute("queue"))
					message.setQueue(element.getAttribute("queue"));
				if (element.hasAttribute("server"))
					message.setServer(element.getAttribute("server"));
				loadFields(element, message.getFields());
				messages.add(message);
			}
		} catch (ParserConfigurationException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (SAXException e) {e.printStackTrace();}
	}

	private void loadFields(Element parent, List<Field> fields) {
		// Matches field elements at any depth below the parent, in document order, and adds a new
		// Field for each to the given list.
		NodeList nodes = parent.getElementsByTagName("field");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			Field field = new Field();
			field.setName(element.getAttribute("name"));
			field.setClassName(element.getAttribute("class"));
			field.setExplain(element.getAttribute("explain"));
			fields.add(field);
		}
	}

	public HashMap<String, Bean> getBeans() {
		return beans;
	}

	public List<Message> getMessages() {
		return messages;
	}
}
