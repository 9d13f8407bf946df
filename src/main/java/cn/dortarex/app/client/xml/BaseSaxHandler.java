/*
 * Holds the text and result state that all reply parsers share, on top of SAX's DefaultHandler.
 */
package cn.dortarex.app.client.xml;

import cn.dortarex.model.bean.d.contact.BaseMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the reply parsers: collects the text of the current element in text and holds the
 * message the parser builds. The text restarts at every start tag, so the layout whitespace
 * between tags never reaches a value. endDocument leaves the result as it is, so the parsers
 * may call it after every end tag.
 */
public class BaseSaxHandler extends DefaultHandler {

	/**
	 * Starts empty, so a parser that reads it before any start tag gets an empty string rather
	 * than null.
	 */
	protected String text = "";

	/**
	 * Null until a parser sets it.
	 */
	private BaseMessage result;

	public BaseMessage getResult() {
		return result;
	}

	public void setResult(BaseMessage result) {
		this.result = result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so each chunk is appended rather than
		// assigned.
		text += new String(ch, start, length);
	}
}
