/*
 * Builds request XML by string concatenation, escaping only element content.
 */
package com.android.external.base.util.xml;

/**
 * Helpers for the hand-built XML of the requests.
 */
public class XmlUtil {

	/**
	 * Escapes the XML special characters of a text or attribute value; null stays null.
	 */
	public static String escape(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first; otherwise each later entity would be escaped again, so "<" would
		// become "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * <name>value</name>, the value escaped.
	 */
	public static String buildElement(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}
}
