/*
 * Parses a plain status response into an EmptyRequestBean. The error flag comes from the rsp tag's
 * result attribute and the code and description from element text; the bean goes to setResult when
 * the document ends.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.EmptyRequestBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResultParser extends BaseSaxHandler{
	EmptyRequestBean result = new EmptyRequestBean();;	

	@Override
	public void endDocument()  throws SAXException {
		super.endDocument();
        setResult(result);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) 
			throws SAXException {
		// Integer.valueOf rejects empty or non-numeric code text with NumberFormatException.
		if(localName.equalsIgnoreCase("code")){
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
			// Only a result attribute of exactly error, case counted, sets the flag.
			result.setError(atts.getValue("result").equals("error"));
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	
}
