/*
 * Builds an AddressBookInfoBean from an address book sync reply that holds contacts, groups and
 * group relations. For each pabcontactinfo, groupinfo or relationinfo, startElement creates the
 * record, nulls the other two and sets its operation from the OperationType attribute. endElement
 * copies element text into the one open record and appends it to its list when the record closes.
 * The ResponseData attributes supply the status, message and code. endDocument stores the three
 * lists and the empty flag and passes the result to setResult.
 */
package cn.dortarex.a.a.e.a.response;

import android.text.TextUtils;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.model.bean.d.contact.extra.AddressBookInfoBean;
import cn.dortarex.model.bean.holder.DeviceInfo;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.TokenInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PabSyncParser extends BaseSaxHandler {

    AddressBookInfoBean result = new AddressBookInfoBean();

    /**
     * Only one of contact, group and relation is non-null at once, since each info start tag
     * clears the other two.
     */
    OrderDetail contact;
    DeviceInfo group;
    TokenInfo relation;

    ArrayList groupList;
    ArrayList contactList;
    /**
     * Each list exists only after its own list start tag; a reply without that tag leaves the list
     * null.
     */
    ArrayList relationList;

    private boolean hasNoData() {
        // True only when all three lists are null or empty. A single relation makes it false.
        return (contactList == null || contactList.size() <= 0) && (groupList == null || groupList.size() <= 0) && (relationList == null || relationList.size() <= 0);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        result.setContacts(contactList);
        // groupList is stored as the organizations and relationList as the groups.
        result.setOrganizations(groupList);
        result.setGroups(relationList);
        result.setFlag(hasNoData());
        setResult(result);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // pabversion is stored directly on the result, wherever the element appears.
        if (localName.equalsIgnoreCase("pabversion")) {
            result.setVersion(text);
        } else if (localName.equalsIgnoreCase("groupid")) {
            // groupid is shared by groups and relations, and contactid by relations and contacts.
            // The record that is open decides which setter runs.
            if (null != group) {
                group.setModel(text);
            } else if (null != relation) {
                relation.setToken(text);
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
            if (null != relation) {
                relation.setSecret(text);
            } else if (null != contact) {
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
            // Phone-type elements also call addItem, so the contact gathers each phone value in
            // document order.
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
        } else if (localName.equalsIgnoreCase("faxnumber")) {
            if (null != contact) {
                contact.setWebsite(text);
            }
        } else if (localName.equalsIgnoreCase("spellfull")) {
            // full pinyin spelling is not stored
        } else if (localName.equalsIgnoreCase("spellsimple")) {
            // short pinyin spelling is not stored
        } else if (localName.equalsIgnoreCase("note")) {
            if (null != contact) {
                contact.setUpdateTime(text);
            }
        } else if (localName.equalsIgnoreCase("groupinfo")) {
            if (null != group) {
                groupList.add(group);
            }
            group = null;
        } else if (localName.equalsIgnoreCase("relationinfo")) {
            if (null != relation) {
                // relationList has to exist already, so a relationinfo is expected inside a
                // relationlist.
                relationList.add(relation);
            }
            relation = null;
        } else if (localName.equalsIgnoreCase("pabcontactinfo")) {
            if (null != contact) {
                contactList.add(contact);
            }
            // Cleared so that later tags outside any pabcontactinfo cannot write into the finished
            // contact.
            contact = null;
        } else if (localName.equalsIgnoreCase("code")) {
            // code and desc elements, when present, overwrite the values taken from the
            // ResponseData attributes, because they close later.
            result.setCode(Integer.valueOf(text));
        } else if (localName.equalsIgnoreCase("desc")) {
            result.setMessage(text);
        }
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("grouplist")) {
            groupList = new ArrayList();
        } else if (localName.equalsIgnoreCase("contactlist")) {
            contactList = new ArrayList();
        } else if (localName.equalsIgnoreCase("relationlist")) {
            relationList = new ArrayList();
        } else if (localName.equalsIgnoreCase("pabcontactinfo")) {
            contact = new OrderDetail();
            relation = null;
            group = null;
            // An OperationType of delete, in any letter case, gives delete; any other value, or
            // none, gives update.
            String operation = attributes.getValue("OperationType");
            if (!TextUtils.isEmpty(operation) && operation.equalsIgnoreCase("delete")) {
                contact.setStatus(OperationType.delete);
            } else {
                contact.setStatus(OperationType.update);
            }
        } else if (localName.equalsIgnoreCase("relationinfo")) {
            relation = new TokenInfo();
            contact = null;
            group = null;
            String operation = attributes.getValue("OperationType");
            if (!TextUtils.isEmpty(operation) && operation.equalsIgnoreCase("delete")) {
                relation.setCredential(OperationType.delete);
            } else {
                relation.setCredential(OperationType.update);
            }
        } else if (localName.equalsIgnoreCase("groupinfo")) {
            group = new DeviceInfo();
            contact = null;
            relation = null;
            String operation = attributes.getValue("OperationType");
            if (!TextUtils.isEmpty(operation) && operation.equalsIgnoreCase("delete")) {
                group.setConfig(OperationType.delete);
            } else {
                group.setConfig(OperationType.update);
            }
        } else if (localName.equalsIgnoreCase("ResponseData")) {
            // Enabled is set when StatusCode is not "200"; for example, 404 sets it true and the
            // code to 404. A missing StatusCode makes equals run on null and throw
            // NullPointerException.
            result.setEnabled(!attributes.getValue("StatusCode").equals("200"));
            result.setMessage(attributes.getValue("ReturnMessage"));
            result.setCode(Integer.valueOf(attributes.getValue("StatusCode")));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
