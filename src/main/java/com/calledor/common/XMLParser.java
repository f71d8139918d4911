package com.calledor.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML replies of the web service.
 */
public class XMLParser {

	/**
	 * Returns the parsed document, or null when the text is not XML.
	 */
	public Document getDomElement(String xml) {
		Document doc = null;
		try {
			InputSource is = new InputSource(new StringReader(xml));
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * Returns the text of the first element named str below item, or "" when there is none.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if (n.getLength() == 0) {
			return "";
		}
		Node node = n.item(0);
		return node.getTextContent();
	}
}
