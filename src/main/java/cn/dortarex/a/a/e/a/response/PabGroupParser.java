/*
 * Builds a SelectionMessage from a group and contact list reply. startElement creates groupList
 * and contactList when their list tags open. It also creates a new DeviceInfo or OrderDetail for
 * each groupinfo or contactinfo, nulling the other record. endElement writes each element's text
 * into the open record, appends the record to its list when its info tag closes, and records code
 * and desc. endDocument stores both lists and the completed flag and hands the result to
 * setResult.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.SelectionMessage;
import cn.dortarex.model.bean.holder.DeviceInfo;
import cn.dortarex.model.bean.holder.OrderDetail;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PabGroupParser extends BaseSaxHandler {

    SelectionMessage result = new SelectionMessage();

    /**
     * At most one of contact and group is non-null at a time, because each info start tag nulls
     * the other.
     */
    OrderDetail contact;
    DeviceInfo group;

    /**
     * Each list stays null unless its grouplist or contactlist tag appears.
     */
    ArrayList groupList;
    ArrayList contactList;

    /**
     * True when both lists are null or empty. A reply with a single group gives false.
     */
    private boolean hasNoData() {
        return (contactList == null || contactList.size() <= 0) && (groupList == null || groupList.size() <= 0);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        result.setContacts(contactList);
        result.setGroups(groupList);
        result.setCompleted(hasNoData());
        setResult(result);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
         // groupid prefers the group and falls back to the contact, while name checks the contact
         // first. The order would only matter if both were open, which startElement prevents.
         if (localName.equalsIgnoreCase("groupid")) {
            if (null != group) {
                group.setModel(text);
            } else if (null != contact) {
                contact.setExtra(text);
            }
        } else if (localName.equalsIgnoreCase("name")) {
            if (null != contact) {
                contact.setSubject(text);
            } else if (null != group) {
                group.setOsVersion(text);
            }
        } else if (localName.equalsIgnoreCase("parentid")) {
            if (null != group) {
                group.setImei(text);
            }
        } else if (localName.equalsIgnoreCase("grouporder")) {
            if (null != group) {
                group.setBrand(text);
            }
        } else if (localName.equalsIgnoreCase("contactid")) {
            if (null != contact) {
                contact.setTitle(text);
            }
        } else if (localName.equalsIgnoreCase("sex")) {
            if (null != contact) {
                contact.setBody(text);
            }
        } else if (localName.equalsIgnoreCase("birthday")) {
            if (null != contact) {
                contact.setSender(text);
            }
        } else if (localName.equalsIgnoreCase("company")) {
            if (null != contact) {
                contact.setRecipient(text);
            }
        } else if (localName.equalsIgnoreCase("department")) {
            if (null != contact) {
                contact.setSummary(text);
            }
        } else if (localName.equalsIgnoreCase("position")) {
            if (null != contact) {
                contact.setCategory(text);
            }
        } else if (localName.equalsIgnoreCase("officeaddr")) {
            if (null != contact) {
                contact.setRegion(text);
            }
        } else if (localName.equalsIgnoreCase("homeaddr")) {
            if (null != contact) {
                contact.setCode(text);
            }
        } else if (localName.equalsIgnoreCase("ecpNumber")) {
            // ecpNumber, officephone, homephone, mobile and mobile2 each also go through addItem,
            // which collects the contact's phone values in document order.
            if (null != contact) {
                contact.setStreet(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("ecpaccount")) {
            if (null != contact) {
                contact.setCity(text);
            }
        } else if (localName.equalsIgnoreCase("officephone")) {
            if (null != contact) {
                contact.setProvince(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("homephone")) {
            if (null != contact) {
                contact.setPostcode(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("mobile")) {
            if (null != contact) {
                contact.setMobile(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("mobile2")) {
            if (null != contact) {
                contact.setTelephone(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("officevpn")) {
            if (null != contact) {
                contact.setPager(text);
            }
        } else if (localName.equalsIgnoreCase("mobilevpn")) {
            if (null != contact) {
                contact.setFax(text);
            }
        } else if (localName.equalsIgnoreCase("email")) {
            if (null != contact) {
                contact.setCreateTime(text);
            }
        } else if (localName.equalsIgnoreCase("spellfull")) {
            // full pinyin spelling is not stored
        } else if (localName.equalsIgnoreCase("spellsimple")) {
            // short pinyin spelling is not stored
        } else if (localName.equalsIgnoreCase("note")) {
            if (null != contact) {
                contact.setUpdateTime(text);
            }
        } else if (localName.equalsIgnoreCase("groupname")) {
            if (null != contact) {
                // groupname is read only inside a contactinfo and is stored on the contact.
                contact.setRevision(text);
            }
        } else if (localName.equalsIgnoreCase("groupinfo")) {
            if (null != group) {
                // groupList must already exist, so a groupinfo is expected inside a grouplist.
                groupList.add(group);
            }
            group = null;
        } else if (localName.equalsIgnoreCase("contactinfo")) {
            if (null != contact) {
                contactList.add(contact);
            }
            contact = null;
        } else if (localName.equalsIgnoreCase("code")) {
            // A non-integer code makes Integer.valueOf throw NumberFormatException out of the
            // handler.
            result.setCode(Integer.valueOf(text));
        } else if (localName.equalsIgnoreCase("desc")) {
            result.setMessage(text);
        }
        // Cleared after each closing tag, whichever branch ran.
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("grouplist")) {
            groupList = new ArrayList();
        } else if (localName.equalsIgnoreCase("contactlist")) {
            contactList = new ArrayList();
        } else if (localName.equalsIgnoreCase("contactinfo")) {
            // Unlike the sync parsers, contacts and groups here get no OperationType status.
            contact = new OrderDetail();
            group = null;
        } else if (localName.equalsIgnoreCase("groupinfo")) {
            group = new DeviceInfo();
            contact = null;
        } else if (localName.equalsIgnoreCase("rsp")) {
            // Enabled is true only for a result of exactly "error". Without the attribute, equals
            // runs on null and throws NullPointerException.
            result.setEnabled(attributes.getValue("result").equals("error"));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
