/*
 * Builds a ContactSyncMessage from an organization and contact sync reply, one SAX event at a
 * time. startElement creates a list for each organizationlist or contactlist. It also creates a
 * fresh AccountDetail for each organizationinfo or a UserProfile for each contactinfo, clearing
 * the other, so at most one record is open. endElement copies each element's text into whichever
 * record is open, appends that record to its list when its info element closes, and records code
 * and desc. endDocument stores both lists and the empty flag in the result and passes it to
 * setResult.
 */
package cn.dortarex.a.a.e.a.response;

import android.text.TextUtils;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.model.bean.d.contact.ContactSyncMessage;
import cn.dortarex.model.bean.holder.AccountDetail;
import cn.dortarex.model.bean.holder.UserProfile;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OrgContactParser extends BaseSaxHandler {

    ContactSyncMessage result = new ContactSyncMessage();

    /**
     * Holds the contact being filled. It is set at a contactinfo start tag and nulled at a
     * contactinfo end tag or when an organizationinfo starts.
     */
    UserProfile contact;
    /**
     * Organization counterpart of contact. The two are never both non-null, because each info
     * start tag nulls the other.
     */
    AccountDetail organization;

    /**
     * Created only by an organizationlist start tag, so it stays null when the reply has none.
     */
    private ArrayList orgList;
    private ArrayList contactList;

    /**
     * True when neither list holds a record, counting a null list as empty. For example, two
     * organizations and no contactlist give false.
     */
    private boolean hasNoData() {
        return (orgList == null || orgList.size() <= 0) && (contactList == null || contactList.size() <= 0);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        result.setContacts(contactList);
        result.setOrgInfos(orgList);
        // The merged flag is set when the reply carried no organization and no contact records.
        result.setMerged(hasNoData());
        setResult(result);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Shared tags such as orgid, orgtype, orgname and email go to the organization when one is
        // open and otherwise to the contact. Tags that are checked only against organization are
        // dropped inside a contact.
        if (localName.equalsIgnoreCase("orgid")) {
            if (null != organization) {
                organization.setNickname(text);
            } else if (null != contact) {
                contact.setWebsite(text);
            }
        } else if (localName.equalsIgnoreCase("orgtype")) {
            if (null != organization) {
                organization.setAvatar(text);
            } else if (null != contact) {
                contact.setEmail(text);
            }
        } else if (localName.equalsIgnoreCase("orgname")) {
            if (null != organization) {
                organization.setGender(text);
            } else if (null != contact) {
                contact.setCreateTime(text);
            }
        } else if (localName.equalsIgnoreCase("orgcode")) {
            if (null != organization) {
                organization.setBirthday(text);
            }
        } else if (localName.equalsIgnoreCase("address")) {
            if (null != organization) {
                organization.setSchool(text);
            }
        } else if (localName.equalsIgnoreCase("regioncode")) {
            if (null != organization) {
                organization.setJob(text);
            }
        } else if (localName.equalsIgnoreCase("officephone")) {
            // officephone also matches the second chain below, so it is handled twice. Only the
            // record that is open receives the text.
            if (null != organization) {
                organization.setHobby(text);
            }
        } else if (localName.equalsIgnoreCase("faxphone")) {
            if (null != organization) {
                organization.setSignature(text);
            }
        } else if (localName.equalsIgnoreCase("zipcode")) {
            if (null != organization) {
                organization.setHometown(text);
            }
        } else if (localName.equalsIgnoreCase("email")) {
            if (null != organization) {
                organization.setCompany(text);
            } else if (null != contact) {
                contact.setTelephone(text);
            }
        } else if (localName.equalsIgnoreCase("parentid")) {
            if (null != organization) {
                organization.setMail(text);
            }
        } else if (localName.equalsIgnoreCase("IsLeaf")) {
            if (null != organization) {
                organization.setQq(text);
            }
        } else if (localName.equalsIgnoreCase("OrgVersion")) {
            if (null != organization) {
                organization.setMobile(text);
            }
        } else if (localName.equalsIgnoreCase("OrgOrder")) {
            if (null != organization) {
                organization.setWeibo(text);
            }
        } else if (localName.equalsIgnoreCase("Note")) {
            // Note also matches the lowercase note branch below, since both checks ignore case, so
            // inside a contact the text reaches setFax there instead.
            if (null != organization) {
                organization.setBio(text);
            }
        }

        // This second chain runs whatever the first one did. Its branches act on the contact, on
        // closing info tags, or on code and desc.
        if (localName.equalsIgnoreCase("contactid")) {
            if (null != contact) {
                contact.setTitle(text);
            }
        } else if (localName.equalsIgnoreCase("name")) {
            if (null != contact) {
                contact.setBody(text);
            }
        } else if (localName.equalsIgnoreCase("sex")) {
            if (null != contact) {
                contact.setSender(text);
            }
        } else if (localName.equalsIgnoreCase("position")) {
            if (null != contact) {
                contact.setRemark(text);
            }
        } else if (localName.equalsIgnoreCase("officeaddr")) {
            if (null != contact) {
                contact.setRecipient(text);
            }
        } else if (localName.equalsIgnoreCase("ecpnumber")) {
            if (null != contact) {
                contact.setSummary(text);
                // Each phone-type value is also passed to addItem. A contact with both mobile and
                // mobile2 therefore calls it twice, in document order.
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("ecpaccount")) {
            if (null != contact) {
                contact.setCategory(text);
            }
        } else if (localName.equalsIgnoreCase("officephone")) {
            if (null != contact) {
                contact.setRegion(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("homephone")) {
            if (null != contact) {
                contact.setCode(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("mobile")) {
            if (null != contact) {
                contact.setStreet(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("mobile2")) {
            if (null != contact) {
                contact.setCity(text);
                contact.addItem(text);
            }
        } else if (localName.equalsIgnoreCase("officevpn")) {
            if (null != contact) {
                contact.setProvince(text);
            }
        } else if (localName.equalsIgnoreCase("mobilevpn")) {
            if (null != contact) {
                contact.setPostcode(text);
            }
        } else if (localName.equalsIgnoreCase("company")) {
            if (null != contact) {
                contact.setUpdateTime(text);
            }
        } else if (localName.equalsIgnoreCase("spellfull")) {
            // full pinyin spelling is not stored
        } else if (localName.equalsIgnoreCase("spellsimple")) {
            // short pinyin spelling is not stored
        } else if (localName.equalsIgnoreCase("note")) {
            if (null != contact) {
                contact.setFax(text);
            }
        } else if (localName.equalsIgnoreCase("contactinfo")) {
            // Adding needs contactList, which exists only after a contactlist start tag has been
            // seen.
            if (null != contact) {
                contactList.add(contact);
            }
            // Clearing the reference keeps later tags outside any contactinfo from writing into
            // the finished contact.
            contact = null;
        } else if (localName.equalsIgnoreCase("organizationinfo")) {
            if (null != organization) {
                orgList.add(organization);
            }
            organization = null;
        } else if (localName.equalsIgnoreCase("code")) {
            // A code text that is not a plain integer makes Integer.valueOf throw
            // NumberFormatException out of the handler.
            result.setCode(Integer.valueOf(text));
        } else if (localName.equalsIgnoreCase("desc")) {
            result.setMessage(text);
        }
        // Cleared after every closing tag, whether or not any branch matched.
        text = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("organizationlist")) {
            // The OrgVersion attribute of each list tag is kept: the organization list's value as
            // the label and the contact list's value as the remark.
            result.setLabel(attributes.getValue("OrgVersion"));
            orgList = new ArrayList();
        } else if (localName.equalsIgnoreCase("contactlist")) {
            result.setRemark(attributes.getValue("OrgVersion"));
            contactList = new ArrayList();
        } else if (localName.equalsIgnoreCase("organizationinfo")) {
            organization = new AccountDetail();
            contact = null;
            // An OperationType of delete, in any letter case, gives delete; any other value, or
            // none, gives update. For example, DELETE gives delete and an absent attribute gives
            // update.
            String operation = attributes.getValue("OperationType");
            if (!TextUtils.isEmpty(operation) && operation.equalsIgnoreCase("delete")) {
                organization.setSettings(OperationType.delete);
            } else {
                organization.setSettings(OperationType.update);
            }
        } else if (localName.equalsIgnoreCase("contactinfo")) {
            contact = new UserProfile();
            organization = null;
            String operation = attributes.getValue("OperationType");
            if (!TextUtils.isEmpty(operation) && operation.equalsIgnoreCase("delete")) {
                contact.setStatus(OperationType.delete);
            } else {
                contact.setStatus(OperationType.update);
            }
        } else if (localName.equalsIgnoreCase("rsp")) {
            // result is compared case-sensitively with "error". A missing attribute makes equals
            // run on null and throw NullPointerException.
            result.setEnabled(attributes.getValue("result").equals("error"));
        }

        super.startElement(uri, localName, qName, attributes);
    }
}
