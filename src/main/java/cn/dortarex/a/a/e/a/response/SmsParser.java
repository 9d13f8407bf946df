/*
 * Fills a NameMessage from an rsp reply, and endDocument passes it to setResult. The rsp result
 * attribute sets the enabled flag, code and desc set the code and message, and the sms element's
 * text goes to setAddress.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.NameMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SmsParser extends BaseSaxHandler {

    NameMessage result = new NameMessage();

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        setResult(result);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("code")) {
            result.setCode(Integer.valueOf(text));
        } else if (localName.equalsIgnoreCase("desc")) {
            result.setMessage(text);
        } else if (localName.equalsIgnoreCase("sms")) {
            // A repeated sms element overwrites the earlier value.
            result.setAddress(text);
        }
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("rsp")) {
            // Compared case-sensitively, so only "error" sets the flag.
            result.setEnabled(attributes.getValue("result").equals("error"));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
