/*
 * Reads the workspace configuration file into a CommuicationConfig. It parses the file as XML with
 * DOCTYPE declarations refused, then copies the trimmed text of the first element with each known
 * tag name into the matching setting. A missing tag leaves its setting null. A parse or read
 * failure is printed, and the config is still returned with whatever had been set, which is all
 * nulls when parsing fails.
 */
package com.lannonex.communication.loader;

import com.lannonex.communication.util.config.CommuicationConfig;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取message_config.xml: 根节点config下每个值一个元素, 缺少的元素得到null
 */
public class ConfigXMLLoader {

	public CommuicationConfig load(IFile file) {
		CommuicationConfig config = new CommuicationConfig();
		InputStream is;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this feature on, the parser throws on any document that contains a DOCTYPE
			// declaration, so no DTD or entity declarations are ever processed.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			is = file.getContents();
			Document document = builder.parse(is);
			is.close();

			// Each setting is read independently, so one missing element nulls only its own value
			// and the others are still filled.
			config.setJavaProject(getValue(document, "javaProject"));
			config.setJavaMessagePool(getValue(document, "javaMessagePool"));
			config.setJavaClientProject(getValue(document, "javaClientProject"));
			config.setJavaClientMessagePool(getValue(document, "javaClientMessagePool"));
			config.setJavaWorldProject(getValue(document, "javaWorldProject"));
			config.setJavaWorldMessagePool(getValue(document, "javaWorldMessagePool"));
			config.setJavaGateProject(getValue(document, "javaGateProject"));
			config.setJavaGateMessagePool(getValue(document, "javaGateMessagePool"));
			config.setAsProject(getValue(document, "asProject"));
			config.setAsMessagePool(getValue(document, "asMessagePool"));
		} catch (ParserConfigurationException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (SAXException e) {e.printStackTrace();
		} catch (CoreException e) {e.printStackTrace();}
		return config;
	}

	/**
	 * Searches the whole document rather than only the root's children and uses the first match.
	 * For example, a tag holding " Client " with surrounding spaces yields "Client"; an absent tag
	 * yields null.
	 */
	private String getValue(Document document, String name) {
		NodeList nodes = document.getElementsByTagName(name);
		if (nodes.getLength() == 0)
			return null;
		return nodes.item(0).getTextContent().trim();
	}
}
