/*
 * Builds a new namespace-aware SAX parser on every call, wraps the string in a StringReader and
 * drives the given handler. Every exception, including the one a null xml causes, ends in
 * printStackTrace.
 */
package com.android.external.base.util.xml;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Runs a SAX handler over an XML text. The parser is namespace-aware, so the handlers get the
 * element names as localName.
 */
public class XmlParser {

	/**
	 * A text that cannot be parsed (or a handler fault) is logged and dropped; the handler keeps what it read
	 * up to the fault.
	 */
	public static void parse(DefaultHandler handler, String xml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
