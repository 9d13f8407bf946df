/*
 * Parses a contact list reply into a ContactListBean. Each eabcontactinfo start tag opens a new
 * UserProfile, and endElement routes its child elements' text to UserProfile setters. The closing
 * eabcontactinfo tag appends the profile to the list created at contactlist. Status comes from the
 * attributes of ResponseData rather than from code and desc elements. endDocument stores the list
 * and passes the bean to setResult.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.bean.d.contact.extra.ContactListBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析联系人列表的数据
 */
public class ContactsResponseParser extends BaseSaxHandler {

	/**
	 * Profile being filled. It is non-null only inside an eabcontactinfo element, so the guarded
	 * branches ignore field tags that appear elsewhere.
	 */
	UserProfile currentContact;

	ContactListBean response = new ContactListBean();
	
	/**
	 * Created on the contactlist start tag. If there is none, endDocument hands null to
	 * setContacts.
	 */
	ArrayList contacts;



	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		response.setContacts(contacts);
		setResult(response);
	}

	@Override
	public void endElement(String uri, String arg1, String arg2)
			throws SAXException {
		// 当前存放的是联系人信息： 先读取联系人信息
		if (arg1.equalsIgnoreCase("contactid")) {
			if (currentContact != null) {
				currentContact.setTitle(text);
			}
			currentContact.setSubject("100");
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
				// Phone-like fields are both stored and appended through addItem. For example,
				// ecpnumber "1001" followed by mobile "1380" leaves two items, "1001" then "1380".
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
			if (currentContact != null) {
				currentContact.setProvince(text);
				currentContact.addItem(text);
			}
		} else if (arg1.equalsIgnoreCase("mobilevpn")) {
			if (currentContact != null) {
				currentContact.setPostcode(text);
				currentContact.addItem(text);
			}
		} else if (arg1.equalsIgnoreCase("email")) {
			if (currentContact != null) {
				currentContact.setTelephone(text);
			}
		} else if (arg1.equalsIgnoreCase("faxnumber")) {
			if (currentContact != null) {
				// faxnumber is written through setMobile, while note goes to setFax further down.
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
		} else if (arg1.equalsIgnoreCase("orgid")) {
			if (currentContact != null) {
				currentContact.setWebsite(text);
			}
		} else if (arg1.equalsIgnoreCase("orgtype")) {
			if (currentContact != null) {
				currentContact.setEmail(text);
			}
		} else if (arg1.equalsIgnoreCase("orgname")) {
			if (currentContact != null) {
				currentContact.setCreateTime(text);
			}
		} else if (arg1.equalsIgnoreCase("eabcontactinfo")) {
			if (currentContact != null) {
				// A profile is added only when its eabcontactinfo end tag arrives. The list must
				// already exist from a contactlist start tag at that point.
				contacts.add(currentContact);
			}
			currentContact = null;
		}

		// Resetting text after each end tag makes every element start from an empty value.
		text = "";
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String arg1, String arg2,
			Attributes arg3) throws SAXException {
		if (arg1.equalsIgnoreCase("contactlist")) {
			contacts = new ArrayList();
		} else if (arg1.equalsIgnoreCase("eabcontactinfo")) {
			currentContact = new UserProfile();
		} else if (arg1.equalsIgnoreCase("ResponseData")) {
			// StatusCode "200" gives enabled false, and any other code gives true. For example,
			// StatusCode "500" sets enabled true, takes the message from ReturnMessage and sets
			// code 500.
			response.setEnabled(!arg3.getValue("StatusCode").equals("200"));
			response.setMessage(arg3.getValue("ReturnMessage"));
			// A missing StatusCode makes the equals call above throw. A non-numeric one passes
			// that call but fails here in Integer.valueOf.
			response.setCode(Integer.valueOf(arg3.getValue("StatusCode"))
					.intValue());
		}
		super.startElement(uri, arg1, arg2, arg3);
	}

}
