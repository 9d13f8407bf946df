/*
 * Parses a permission response into a PermissionMapBean. PermissionSlot.parsePermissions turns the
 * text of the value element into a permission map, code and desc come from element text, and the
 * rsp tag gives the error flag. The bean goes to setResult at document end.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.PermissionMapBean;
import cn.dortarex.model.bean.holder.PermissionSlot;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ValueResponseParser extends BaseSaxHandler{
	PermissionMapBean result = new PermissionMapBean();

	@Override
	public void endDocument()  throws SAXException {
		super.endDocument();
        setResult(result);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) 
			throws SAXException {
		if(localName.equalsIgnoreCase("value")){
			// The whole text of the value element is parsed at once; if value appears twice, the
			// second map replaces the first.
			result.setPermissionMap(PermissionSlot.parsePermissions(text));
		}else if(localName.equalsIgnoreCase("code")){
			// Code text that is empty or non-numeric makes Integer.valueOf throw
			// NumberFormatException.
			result.setCode(Integer.valueOf(text));			
		}else if(localName.equalsIgnoreCase("desc")){
			result.setDesc(text);
		}
		text = "";
        super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("rsp")){
			result.setError(atts.getValue("result").equals("error"));
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	
}
