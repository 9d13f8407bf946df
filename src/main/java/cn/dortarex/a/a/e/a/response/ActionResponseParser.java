/*
 * Turns an rsp reply into a PingMessage. startElement reads the result attribute of rsp into the
 * enabled flag, endElement stores the code and desc element text, and endDocument passes the
 * filled message to setResult.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.PingMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionResponseParser extends BaseSaxHandler {

	PingMessage response = new PingMessage();
    
	@Override
	public void endDocument() throws SAXException {
	    super.endDocument();
	    setResult(response);
	}

	@Override
	public void endElement(String uri, String arg1, String arg2)
			throws SAXException {
		if (arg1.equalsIgnoreCase("code")) {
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
		    // Enabled is true only when result is exactly "error". A reply whose rsp has no result
		    // attribute gets null from getValue, and this line throws.
		    response.setEnabled(arg3.getValue("result").equals("error"));
	    }
        super.startElement(uri, arg1, arg2, arg3);
	}
}
