/*
 * Builds a ListMessage of UserProfile contacts from a contact list reply. startElement creates the
 * list on contactlist and a fresh UserProfile on each contactinfo. endElement copies each child
 * element's text into a UserProfile setter, and on the closing contactinfo it appends the profile
 * and clears it. The rsp result attribute and the code and desc elements fill the message status.
 * endDocument attaches the list and publishes the message through setResult.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.bean.d.contact.ListMessage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析获取联系人的数据
 */
public class ContactInfoResponseParser extends BaseSaxHandler {
	
	/**
	 * Profile being filled. It is non-null only between a contactinfo start tag and its end tag,
	 * which is why the field branches check for null before writing.
	 */
	UserProfile currentContact;

	ListMessage response = new ListMessage();

	/**
	 * Raw list that is created only when a contactlist start tag is seen. If the reply has none,
	 * endDocument passes null to setItems.
	 */
	ArrayList contacts;



	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		response.setItems(contacts);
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
				// Phone-like fields (ecpnumber, officephone, homephone, mobile, mobile2,
				// officevpn, mobilevpn) are stored in their own setter and also appended through
				// addItem. For example, a contact with mobile and then homephone ends up with two
				// items in document order.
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
		} else if (arg1.equalsIgnoreCase("contactinfo")) {
			if (currentContact != null) {
				// Only profiles whose contactinfo end tag is reached are added. Resetting to null
				// afterwards keeps later fields from landing on a contact that is already in the
				// list.
				contacts.add(currentContact);
			}
			currentContact = null;
		} else if (arg1.equalsIgnoreCase("code")) {
			// Integer.valueOf throws on empty or non-numeric text, so the code element must hold
			// an integer.
			response.setCode(Integer.valueOf(text).intValue());
		} else if (arg1.equalsIgnoreCase("desc")) {
			response.setMessage(text);
		}

		// Clearing text after every end tag keeps one element's value from carrying into the next
		// element.
		text = "";
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String arg1, String arg2,
			Attributes arg3) throws SAXException {
		if (arg1.equalsIgnoreCase("contactlist")) {
			// A second contactlist start tag would replace the list and drop the contacts gathered
			// so far.
			contacts = new ArrayList();
		} else if (arg1.equalsIgnoreCase("contactinfo")) {
			currentContact = new UserProfile();
		} else if (arg1.equalsIgnoreCase("rsp")) {
			// Enabled is true only when result equals "error". A missing result attribute makes
			// getValue return null and this call throw.
			response.setEnabled(arg3.getValue("result").equals("error"));
		}
		super.startElement(uri, arg1, arg2, arg3);
	}

}
