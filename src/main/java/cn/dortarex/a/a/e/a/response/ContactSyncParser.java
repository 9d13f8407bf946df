/*
 * Builds a ContactSyncBean from a streamed XML sync response. It collects contact, group and
 * relation entries into three lists, along with the response version, code, description and error
 * flag. startElement creates each list when its list tag opens, and starts a new current entry for
 * each contactinfo, groupinfo or relationinfo tag while clearing the other two. endElement routes
 * each child's text to whichever entry is open and appends that entry to its list when its closing
 * tag arrives. endDocument copies the lists into the result and hands it to setResult.
 */
package cn.dortarex.a.a.e.a.response;

import android.text.TextUtils;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.model.bean.d.contact.ContactSyncBean;
import cn.dortarex.model.bean.holder.DeviceInfo;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.TokenInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactSyncParser extends BaseSaxHandler{
	/**
	 * Single result object that every callback writes into; it is handed on once parsing ends.
	 */
	ContactSyncBean result = new ContactSyncBean();;
	/**
	 * The lists stay null until their grouplist, contactlist or relationlist start tag is seen,
	 * and endDocument passes them on as they are, null included.
	 */
	ArrayList contacts;
	ArrayList groups;
	ArrayList relations;
	/**
	 * The entry currently being filled. Opening any info tag makes a new entry of its kind and
	 * sets the other two to null, so at most one of the three is non-null at a time.
	 */
	OrderDetail contact;
	DeviceInfo group;
	TokenInfo relation;

	/**
	 * Returns true unless at least one of the three lists exists and holds an entry; for example,
	 * no contact list, an empty group list and two relations gives false.
	 */
	private boolean hasNoData() {
		boolean flag = true;
		if ((contacts != null) && (contacts.size() > 0)) {
			flag = false;
		} else if ((groups != null) && (groups.size() > 0)) {
			flag = false;
		} else if ((relations != null) && (relations.size() > 0)) {
			flag = false;
		}
		return flag;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		result.setContacts(contacts);
		result.setGroups(groups);
		result.setRelations(relations);
		// Computed from the same fields just stored, so the empty flag matches the lists the
		// result carries.
		result.setEmpty(hasNoData());
		setResult(result);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("version")) {
			result.setVersion(text);
		} else if (localName.equalsIgnoreCase("groupid")) {
			if (group != null) {
				group.setModel(text);
			} else if (relation != null) {
				relation.setToken(text);
			}
		} else if (localName.equalsIgnoreCase("name")) {
			if (contact != null) {
				contact.setSubject(text);
			} else if (group != null) {
				group.setOsVersion(text);
			}
		} else if (localName.equalsIgnoreCase("parentid")) {
			if (group != null) {
				group.setImei(text);
			}
		} else if (localName.equalsIgnoreCase("grouporder")) {
			if (group != null) {
				group.setBrand(text);
			}
		} else if (localName.equalsIgnoreCase("contactid")) {
			if (relation != null) {
				relation.setSecret(text);
			} else if (contact != null) {
				contact.setTitle(text);
			}
		} else if (localName.equalsIgnoreCase("sex")) {
			if (contact != null) {
				contact.setBody(text);
			}
		} else if (localName.equalsIgnoreCase("birthday")) {
			if (contact != null) {
				contact.setSender(text);
			}
		} else if (localName.equalsIgnoreCase("company")) {
			if (contact != null) {
				contact.setRecipient(text);
			}
		} else if (localName.equalsIgnoreCase("department")) {
			if (contact != null) {
				contact.setSummary(text);
			}
		} else if (localName.equalsIgnoreCase("position")) {
			if (contact != null) {
				contact.setCategory(text);
			}
		} else if (localName.equalsIgnoreCase("officeaddr")) {
			if (contact != null) {
				contact.setRegion(text);
			}
		} else if (localName.equalsIgnoreCase("homeaddr")) {
			if (contact != null) {
				contact.setCode(text);
			}
		} else if (localName.equalsIgnoreCase("ecpNumber")) {
			if (contact != null) {
				contact.setStreet(text);
				contact.addItem(text);
			}
		} else if (localName.equalsIgnoreCase("ecpaccount")) {
			if (contact != null) {
				contact.setCity(text);
			}
		} else if (localName.equalsIgnoreCase("officephone")) {
			if (contact != null) {
				contact.setProvince(text);
				contact.addItem(text);
			}
		} else if (localName.equalsIgnoreCase("homephone")) {
			if (contact != null) {
				contact.setPostcode(text);
				contact.addItem(text);
			}
		} else if (localName.equalsIgnoreCase("mobile")) {
			if (contact != null) {
				contact.setMobile(text);
				contact.addItem(text);
			}
		} else if (localName.equalsIgnoreCase("mobile2")) {
			if (contact != null) {
				contact.setTelephone(text);
				contact.addItem(text);
			}
		} else if (localName.equalsIgnoreCase("officevpn")) {
			if (contact != null) {
				contact.setPager(text);
			}
		} else if (localName.equalsIgnoreCase("mobilevpn")) {
			if (contact != null) {
				contact.setFax(text);
			}
		} else if (localName.equalsIgnoreCase("email")) {
			if (contact != null) {
				contact.setCreateTime(text);
			}
		} else if (!(localName.equalsIgnoreCase("spellfull") || localName
				.equalsIgnoreCase("spellsimple"))) {
			if (localName.equalsIgnoreCase("note")) {
				if (contact != null) {
					contact.setUpdateTime(text);
				}
			} else if (localName.equalsIgnoreCase("groupinfo")) {
				if (group != null) {
					groups.add(group);
				}
				group = null;
			} else if (localName.equalsIgnoreCase("relationinfo")) {
				if (relation != null) {
					relations.add(relation);
				}
				relation = null;
			} else if (localName.equalsIgnoreCase("contactinfo")) {
				if (contact != null) {
					contacts.add(contact);
				}
				contact = null;
			} else if (localName.equalsIgnoreCase("code")) {
				// Integer.valueOf throws NumberFormatException when the code text is empty or not
				// a whole number, which ends the parse.
				result.setCode(Integer.valueOf(text));
			} else if (localName.equalsIgnoreCase("desc")) {
				result.setDesc(text);
			}
		}
		// Cleared after every closing tag, matched or not, so each element's value starts empty.
		text = "";
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("grouplist")) {
			// A repeated list tag replaces the list, dropping entries gathered under the earlier
			// one.
			groups = new ArrayList();
		} else if (localName.equalsIgnoreCase("contactlist")) {
			contacts = new ArrayList();
		} else if (localName.equalsIgnoreCase("relationlist")) {
			relations = new ArrayList();
		} else if (localName.equalsIgnoreCase("contactinfo")) {
			contact = new OrderDetail();
			relation = null;
			group = null;
			// Only an OperationType of delete, in any letter case, marks the entry deleted; a
			// missing or empty value, or another value such as add, makes it an update. Relations
			// and groups use the same rule.
			String type = atts.getValue("OperationType");
			if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("delete")) {
				contact.setStatus(OperationType.delete);
			} else {
				contact.setStatus(OperationType.update);
			}
		} else if (localName.equalsIgnoreCase("relationinfo")) {
			relation = new TokenInfo();
			contact = null;
			group = null;
			String type = atts.getValue("OperationType");
			if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("delete")) {
				relation.setCredential(OperationType.delete);
			} else {
				relation.setCredential(OperationType.update);
			}
		} else if (localName.equalsIgnoreCase("groupinfo")) {
			group = new DeviceInfo();
			contact = null;
			relation = null;
			String type = atts.getValue("OperationType");
			if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("delete")) {
				group.setConfig(OperationType.delete);
			} else {
				group.setConfig(OperationType.update);
			}
		} else if (localName.equalsIgnoreCase("rsp")) {
			// The error flag is set only when the result attribute is exactly error, with case
			// counted; ok or Error both give false.
			result.setError(atts.getValue("result").equals("error"));
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}
}
