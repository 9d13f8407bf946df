/*
 * Carries the parsed EabGet reply as two raw lists, a flag and two strings, each set on its own.
 * The parser and the saving side both use the swapped order of contacts and organizations.
 * Changing which setter the parser calls without changing the reader in the same way would mix the
 * two lists.
 */
package cn.dortarex.model.bean.d.contact.extra;

import cn.dortarex.model.bean.d.contact.BaseMessage;

import java.util.ArrayList;

/**
 * Reply to the EabGet HTTP request. The parser hands the organizations to setContacts and the
 * contacts to setOrganizations, and the saving side reads them the same way round; flag is set
 * when the reply holds none, title is the version of the book.
 */
public class ContactDetailBean extends BaseMessage {
	private static final long serialVersionUID = 6237312914982301208L;

	private ArrayList contacts;
	private ArrayList organizations;
	/**
	 * False unless setFlag(true) is called.
	 */
	private boolean flag;
	private String title;
	private String version;

	public void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	public void setOrganizations(ArrayList organizations) {
		this.organizations = organizations;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public int getAction() {
		return 10105;
	}

	@Override
	public int getWhat() {
		// Same what value as AddressBookInfoBean and ContactListBean; action 10105 tells this
		// reply apart.
		return 10101;
	}
}
