/*
 * Fills a RefreshMessage from an rsp reply and hands it to setResult at endDocument. The rsp start
 * tag's result attribute sets the enabled flag, and the code and desc elements set the numeric
 * code and the message.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.RefreshMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CodeDescParser extends BaseSaxHandler {

    RefreshMessage result = new RefreshMessage();

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        setResult(result);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("code")) {
            // Integer.valueOf throws NumberFormatException when the code text is not a plain
            // integer.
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
            // The flag is true only when result is exactly "error", because this comparison is
            // case-sensitive while the tag-name checks are not.
            result.setEnabled(attributes.getValue("result").equals("error"));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
