/*
 * Parses a key response into a ClientInfoBean. The rsp tag gives the error flag, and the key tag's
 * attributes give the phone and expiry. The text of the code, desc and key elements fills the rest
 * before setResult is called at document end.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.ClientInfoBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class KeyResponseParser extends BaseSaxHandler{
	ClientInfoBean result = new ClientInfoBean();
	

	@Override
	public void endDocument()  throws SAXException {
		super.endDocument();
        setResult(result);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) 
			throws SAXException {
		// The code text must be a whole number, or Integer.valueOf throws NumberFormatException.
		if(localName.equalsIgnoreCase("code")){
			result.setCode(Integer.valueOf(text));
		}else if(localName.equalsIgnoreCase("desc")){
			result.setDesc(text);
		}else if(localName.equalsIgnoreCase("key")){
			result.setKey(text);
		}
		text = "";
        super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("rsp")){
			result.setError(atts.getValue("result").equals("error"));
		}else if(localName.equalsIgnoreCase("key")){
			result.setPhone(atts.getValue("phone"));
			result.setExpired(atts.getValue("expired"));
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	
}
