/*
 * Fills an AccountMessage from a login reply and passes it to setResult at endDocument. The user
 * start tag supplies the account, ecpnumber and reconnect attributes, and rsp sets the enabled
 * flag. The uuid, code and desc elements fill in the rest.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.AccountMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserLoginParser extends BaseSaxHandler {

    AccountMessage result = new AccountMessage();

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        setResult(result);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("uuid")) {
            result.setUuid(text);
        } else if (localName.equalsIgnoreCase("code")) {
            // Non-integer code text makes Integer.valueOf throw NumberFormatException.
            result.setCode(Integer.valueOf(text));
        } else if (localName.equalsIgnoreCase("desc")) {
            result.setMessage(text);
        }
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("user")) {
            result.setAccount(attributes.getValue("account"));
            result.setEcpNumber(attributes.getValue("ecpnumber"));
            // reconnect is parsed as an integer into the error code. A missing or non-numeric
            // value makes Integer.valueOf throw NumberFormatException.
            result.setErrorCode(Integer.valueOf(attributes.getValue("reconnect")));
        } else if (localName.equalsIgnoreCase("rsp")) {
            // Enabled only when result is exactly "error", case-sensitively.
            result.setEnabled(attributes.getValue("result").equals("error"));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
