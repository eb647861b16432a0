package com.ixsario.afstandmeten;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the XML replies of the route server.
 */
public class XMLParsing {

	/**
	 * Gives the document element of the text; text that does not parse, such as the empty reply
	 * of a failed request, gives an empty element instead of null.
	 */
	public static Element stringToXML(String xml) {
		DocumentBuilder db;
		try {
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		try {
			// A null xml throws from the StringReader constructor and is not caught here.
			return db.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (SAXException e) {
		} catch (IOException e) {}
		// A lookup on this element finds nothing unless it asks for "empty" itself, so
		// getTextValue gives null.
		return db.newDocument().createElement("empty");
	}

	/**
	 * Gives the text of the first element named tagName at or below ele, or null when there is
	 * none.
	 */
	public static String getTextValue(Element ele, String tagName) {
		// getElementsByTagName searches only below ele, so ele itself is checked first.
		if (ele.getTagName().equals(tagName))
			return ele.getTextContent();
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl.getLength() > 0)
			return nl.item(0).getTextContent();
		return null;
	}

	/**
	 * A missing tag throws NullPointerException and non-numeric text throws NumberFormatException;
	 * trim lets " 42\n" give 42.
	 */
	public static int getIntValue(Element ele, String tagName) {
		return Integer.parseInt(getTextValue(ele, tagName).trim());
	}
}
