/*
 * Fills a NoticeMessage from an rsp reply, and endDocument passes it to setResult. The rsp result
 * attribute sets the enabled flag, code and desc set the code and message, and the send_phone text
 * becomes the content.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.NoticeMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SendPhoneParser extends BaseSaxHandler {

    NoticeMessage result = new NoticeMessage();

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
        } else if (localName.equalsIgnoreCase("send_phone")) {
            // The element name is matched ignoring case, and a later send_phone element overwrites
            // an earlier one.
            result.setContent(text);
        }
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("rsp")) {
            // True only for a result of exactly "error", compared case-sensitively.
            result.setEnabled(attributes.getValue("result").equals("error"));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
