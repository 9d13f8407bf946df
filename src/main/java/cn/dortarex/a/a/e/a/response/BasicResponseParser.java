/*
 * Turns an rsp reply into a SyncMessage. The result attribute of rsp sets the enabled flag, the
 * code and desc element text set the status fields, and endDocument passes the message to
 * setResult.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.SyncMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析操作结果
 */
public class BasicResponseParser extends BaseSaxHandler {

	SyncMessage response = new SyncMessage();
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		setResult(response);
	}

	@Override
	public void endElement(String uri, String arg1, String arg2)
			throws SAXException {
		if (arg1.equalsIgnoreCase("code")) {
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text, so a code
			// element must hold a plain integer such as "0" or "-1".
			response.setCode(Integer.valueOf(text).intValue());
		} else if (arg1.equalsIgnoreCase("desc")) {
			response.setMessage(text);
		}
		text = "";
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String arg1, String arg2,
			Attributes arg3) throws SAXException {
		if (arg1.equalsIgnoreCase("rsp")) {
			response.setEnabled(arg3.getValue("result").equals("error"));
		}
		super.startElement(uri, arg1, arg2, arg3);
	}

}
