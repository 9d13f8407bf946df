/*
 * Holds the search results as one raw list, stored by reference and returned as is.
 */
package cn.dortarex.model.bean.d.contact.extra;

import cn.dortarex.model.bean.d.contact.BaseMessage;

import java.util.ArrayList;

/**
 * Reply to the EabSearch HTTP request: the contacts found.
 */
public class ContactListBean extends BaseMessage {
	private static final long serialVersionUID = 5633804283196859593L;

	/**
	 * Null until setContacts is called; the element type is not fixed, so readers cast each item.
	 */
	private ArrayList contacts;

	public void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	public ArrayList getContacts() {
		return contacts;
	}

	@Override
	public int getAction() {
		return 10107;
	}

	@Override
	public int getWhat() {
		return 10101;
	}
}
