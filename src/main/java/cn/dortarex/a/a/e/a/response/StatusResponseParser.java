/*
 * Turns an rsp reply into a LogoutMessage. The result attribute of rsp sets the enabled flag, the
 * code and desc element text fill the status fields, and endDocument passes the message to
 * setResult.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.LogoutMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StatusResponseParser extends BaseSaxHandler {
	
	LogoutMessage response = new LogoutMessage();

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		setResult(response);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			response.setCode(Integer.valueOf(text).intValue());
		} else if (localName.equalsIgnoreCase("desc")) {
			response.setMessage(text);
		}
		text = "";
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("rsp")) {
			// Enabled is true only for result "error". A missing result attribute yields null from
			// getValue, and the equals call throws.
			response.setEnabled(attributes.getValue("result").equals("error"));
		}
		super.startElement(uri, localName, qName, attributes);
	}
	
}
