/*
 * Reads one instant message from an XML response. Every field comes from the attributes of the im
 * element, and the filled LoginInfoBean is handed to setResult when the document ends.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.LoginInfoBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImMessageParser extends BaseSaxHandler{
	LoginInfoBean message = new LoginInfoBean();
	

    @Override
    public void endDocument()  throws SAXException {
        super.endDocument();
        setResult(message);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) 
            throws SAXException {
        // Element text is never used here; it is only cleared after each closing tag.
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes atts) throws SAXException {
        // If the response holds more than one im element, each one overwrites the fields set by
        // the one before.
        if(localName.equalsIgnoreCase("im")){
            message.setSenderId(atts.getValue("senderid"));
            message.setEncode(atts.getValue("encode"));
            message.setContent(atts.getValue("content"));
            
            message.setDateTime(atts.getValue("datetime"));
            String flag = atts.getValue("offline_msg");
            // The message counts as offline only when offline_msg is exactly 1; a missing
            // attribute, 0 or any other value gives false.
            if((flag != null) && flag.equals("1")){
            	message.setOffline(true);
            }else{
            	message.setOffline(false);
            }
        }
        super.startElement(namespaceURI, localName, qName, atts);
    }

}
