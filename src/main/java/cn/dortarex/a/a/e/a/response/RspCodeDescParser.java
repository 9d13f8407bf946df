/*
 * Fills a HeartbeatMessage from an rsp reply and passes it to setResult at endDocument. The rsp
 * start tag's result attribute sets the enabled flag, and the code and desc elements give the code
 * and the message.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.HeartbeatMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RspCodeDescParser extends BaseSaxHandler {

    HeartbeatMessage result = new HeartbeatMessage();

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        setResult(result);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("code")) {
            // Code text that is not numeric makes Integer.valueOf throw NumberFormatException.
            result.setCode(Integer.valueOf(text));
        } else if (localName.equalsIgnoreCase("desc")) {
            result.setMessage(text);
        }
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("rsp")) {
            // True only for a result of exactly "error"; the check is case-sensitive.
            result.setEnabled(attributes.getValue("result").equals("error"));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
