/*
 * Collects the parsed PabSync reply: three raw lists, an empty-reply flag and a version string,
 * each set separately by the parser. The lists are kept as the references passed in, so readers
 * see later changes to them.
 */
package cn.dortarex.model.bean.d.contact.extra;

import cn.dortarex.model.bean.d.contact.BaseMessage;

import java.util.ArrayList;

/**
 * Reply to the PabSync HTTP request: contacts, groups (in organizations) and group relations (in
 * groups), flag set when the reply holds none, and the book version.
 */
public class AddressBookInfoBean extends BaseMessage {
	private static final long serialVersionUID = 962995320411430087L;

	private ArrayList contacts;
	private ArrayList organizations;
	private ArrayList groups;
	private boolean flag;
	/**
	 * Version of the book as the server sent it; it is kept as a string and never parsed here.
	 */
	private String version;

	public void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	public void setOrganizations(ArrayList organizations) {
		this.organizations = organizations;
	}

	public void setGroups(ArrayList groups) {
		this.groups = groups;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList getContacts() {
		return contacts;
	}

	public ArrayList getOrganizations() {
		return organizations;
	}

	public ArrayList getGroups() {
		return groups;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public int getAction() {
		return 10103;
	}

	@Override
	public int getWhat() {
		// 10101 is shared with ContactDetailBean and ContactListBean, so only the action value
		// tells these three replies apart.
		return 10101;
	}
}
