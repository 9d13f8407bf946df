/*
 * Parses an address-book reply holding both organizations and contacts into a ContactDetailBean.
 * startElement opens an AccountDetail for each organizationinfo or a UserProfile for each
 * eabcontactinfo, clearing the other so that only one record is open at a time. It also tags the
 * new record as delete or update from its OperationType attribute. endElement writes each child's
 * text into the open record and, on the record's closing tag, appends it to its list. endDocument
 * stores the lists, an empty-reply flag and the bean through setResult.
 */
package cn.dortarex.a.a.e.a.response;

import android.text.TextUtils;

import cn.dortarex.app.types.OperationType;
import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.holder.AccountDetail;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.bean.d.contact.extra.ContactDetailBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析通讯录的组织和联系人数据
 */
public class EabContactListParser extends BaseSaxHandler {
	
	/**
	 * At most one of currentContact and currentOrganization is non-null, because each record start
	 * tag nulls the other. The shared element names in endElement rely on this to reach the right
	 * record.
	 */
	UserProfile currentContact;

	AccountDetail currentOrganization;

	ContactDetailBean response = new ContactDetailBean();
    
	private ArrayList contacts;

	private ArrayList organizations;

	/**
	 * Returns true only when both lists are null or empty. For example, zero organizations and
	 * three contacts gives false, and a reply with neither list gives true.
	 */
	private boolean hasNoItems() {
		if (organizations == null || organizations.size() <= 0) {
			if (contacts == null || contacts.size() <= 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		response.setOrganizations(contacts);
		response.setContacts(organizations);
		// Computed after both lists are final, so it reflects every record parsed.
		response.setFlag(hasNoItems());
		setResult(response);
	}

	@Override
	public void endElement(String uri, String arg1, String arg2)
			throws SAXException {
		// 1. 读取组织信息（部分字段在没有组织时写入联系人）
		if (arg1.equalsIgnoreCase("orgid")) {
			if (currentOrganization != null) {
				currentOrganization.setNickname(text);
			} else if (currentContact != null) {
				currentContact.setWebsite(text);
			}
		} else if (arg1.equalsIgnoreCase("orgtype")) {
			if (currentOrganization != null) {
				currentOrganization.setAvatar(text);
			} else if (currentContact != null) {
				currentContact.setEmail(text);
			}
		} else if (arg1.equalsIgnoreCase("orgname")) {
			if (currentOrganization != null) {
				currentOrganization.setGender(text);
			} else if (currentContact != null) {
				currentContact.setCreateTime(text);
			}
		} else if (arg1.equalsIgnoreCase("orgcode")) {
			// The remaining organization-only fields are ignored while a contact is open, because
			// currentOrganization is null then.
			if (currentOrganization != null) {
				currentOrganization.setBirthday(text);
			}
		} else if (arg1.equalsIgnoreCase("address")) {
			if (currentOrganization != null) {
				currentOrganization.setSchool(text);
			}
		} else if (arg1.equalsIgnoreCase("regioncode")) {
			if (currentOrganization != null) {
				currentOrganization.setJob(text);
			}
		} else if (arg1.equalsIgnoreCase("officephone")) {
			if (currentOrganization != null) {
				currentOrganization.setHobby(text);
			}
		} else if (arg1.equalsIgnoreCase("faxphone")) {
			if (currentOrganization != null) {
				currentOrganization.setSignature(text);
			}
		} else if (arg1.equalsIgnoreCase("zipcode")) {
			if (currentOrganization != null) {
				currentOrganization.setHometown(text);
			}
		} else if (arg1.equalsIgnoreCase("email")) {
			if (currentOrganization != null) {
				currentOrganization.setCompany(text);
			} else if (currentContact != null) {
				currentContact.setTelephone(text);
			}
		} else if (arg1.equalsIgnoreCase("parentid")) {
			if (currentOrganization != null) {
				currentOrganization.setMail(text);
			}
		} else if (arg1.equalsIgnoreCase("IsLeaf")) {
			if (currentOrganization != null) {
				currentOrganization.setQq(text);
			}
		} else if (arg1.equalsIgnoreCase("OrgVersion")) {
			if (currentOrganization != null) {
				currentOrganization.setMobile(text);
			}
		} else if (arg1.equalsIgnoreCase("OrgOrder")) {
			if (currentOrganization != null) {
				currentOrganization.setWeibo(text);
			}
		} else if (arg1.equalsIgnoreCase("Note")) {
			if (currentOrganization != null) {
				currentOrganization.setBio(text);
			}
		}

		// 2. 读取联系人信息
		if (arg1.equalsIgnoreCase("contactid")) {
				if (currentContact != null) {
					currentContact.setTitle(text);
				}
		} else if (arg1.equalsIgnoreCase("name")) {
			if (currentContact != null) {
				currentContact.setBody(text);
			}
		} else if (arg1.equalsIgnoreCase("sex")) {
			if (currentContact != null) {
				currentContact.setSender(text);
			}
		} else if (arg1.equalsIgnoreCase("position")) {
			if (currentContact != null) {
				currentContact.setRemark(text);
			}
		} else if (arg1.equalsIgnoreCase("officeaddr")) {
			if (currentContact != null) {
				currentContact.setRecipient(text);
			}
		} else if (arg1.equalsIgnoreCase("ecpnumber")) {
			if (currentContact != null) {
				currentContact.setSummary(text);
				currentContact.addItem(text);
			}
		} else if (arg1.equalsIgnoreCase("ecpaccount")) {
			if (currentContact != null) {
				currentContact.setCategory(text);
			}
		} else if (arg1.equalsIgnoreCase("officephone")) {
			if (currentContact != null) {
				currentContact.setRegion(text);
				currentContact.addItem(text);
			}
		} else if (arg1.equalsIgnoreCase("homephone")) {
			if (currentContact != null) {
				currentContact.setCode(text);
				currentContact.addItem(text);
			}
		} else if (arg1.equalsIgnoreCase("mobile")) {
			if (currentContact != null) {
				currentContact.setStreet(text);
				currentContact.addItem(text);
			}
		} else if (arg1.equalsIgnoreCase("mobile2")) {
			if (currentContact != null) {
				currentContact.setCity(text);
				currentContact.addItem(text);
			}
		} else if (arg1.equalsIgnoreCase("officevpn")) {
			// Here officevpn and mobilevpn set only their field and add no item. A contact's item
			// list therefore holds its ecpnumber, officephone, homephone, mobile and mobile2
			// values.
			if (currentContact != null) {
				currentContact.setProvince(text);
			}
		} else if (arg1.equalsIgnoreCase("mobilevpn")) {
			if (currentContact != null) {
				currentContact.setPostcode(text);
			}
		} else if (arg1.equalsIgnoreCase("faxnumber")) {
			if (currentContact != null) {
				currentContact.setMobile(text);
			}
		} else if (arg1.equalsIgnoreCase("company")) {
			if (currentContact != null) {
				currentContact.setUpdateTime(text);
			}
		} else if (arg1.equalsIgnoreCase("spellfull")) {
			// 拼音字段不处理
		} else if (arg1.equalsIgnoreCase("spellsimple")) {
			// 拼音字段不处理
		} else if (arg1.equalsIgnoreCase("note")) {
			if (currentContact != null) {
				currentContact.setFax(text);
			}
		} else if (arg1.equalsIgnoreCase("relationorder")) {
			if (currentContact != null) {
				currentContact.setExtra(text);
			}
		} else if (arg1.equalsIgnoreCase("eabcontactinfo")) {
			if (currentContact != null) {
				// contacts must already exist from a contactlist start tag when an eabcontactinfo
				// end tag arrives.
				contacts.add(currentContact);
			}
			currentContact = null;
		} else if (arg1.equalsIgnoreCase("organizationinfo")) {
			if (currentOrganization != null) {
				// organizations must already exist from an organizationlist start tag when an
				// organizationinfo end tag arrives.
				organizations.add(currentOrganization);
			}
			currentOrganization = null;
		}

		text = "";
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String arg1, String arg2,
			Attributes arg3) throws SAXException {
		if (arg1.equalsIgnoreCase("EabData")) {
			// The OrgVersion attribute of the EabData element becomes the bean's title.
			response.setTitle(arg3.getValue("OrgVersion"));
		} else if (arg1.equalsIgnoreCase("organizationlist")) {
			organizations = new ArrayList();
		} else if (arg1.equalsIgnoreCase("contactlist")) {
			contacts = new ArrayList();
		} else if (arg1.equalsIgnoreCase("organizationinfo")) {
			currentOrganization = new AccountDetail();
			// Clearing the contact ensures that shared fields such as orgid go to this
			// organization and not to a contact left open.
			currentContact = null;
			String operationType = arg3.getValue("OperationType");
			// TextUtils.isEmpty treats null and "" alike. A missing attribute, "update" or any
			// value other than delete (in any case) marks the record as update.
			if (!TextUtils.isEmpty(operationType)
					&& (operationType.equalsIgnoreCase("delete"))) {
				currentOrganization.setSettings(OperationType.delete);
			} else {
				currentOrganization.setSettings(OperationType.update);
			}
		} else if (arg1.equalsIgnoreCase("eabcontactinfo")) {
			currentContact = new UserProfile();
			currentOrganization = null;
			String operationType = arg3.getValue("OperationType");
			if (!TextUtils.isEmpty(operationType)
					&& (operationType.equalsIgnoreCase("delete"))) {
				currentContact.setStatus(OperationType.delete);
			} else {
				currentContact.setStatus(OperationType.update);
			}
		} else if (arg1.equalsIgnoreCase("ResponseData")) {
			// StatusCode "200" gives enabled false and anything else gives true. A missing or
			// non-numeric StatusCode throws here or in Integer.valueOf below.
			response.setEnabled(!arg3.getValue("StatusCode").equals("200"));
			response.setMessage(arg3.getValue("ReturnMessage"));
			response.setCode(Integer.valueOf(arg3.getValue("StatusCode"))
					.intValue());
		}
		super.startElement(uri, arg1, arg2, arg3);
	}
}
