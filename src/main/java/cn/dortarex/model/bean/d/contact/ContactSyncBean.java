/*
 * Holds what a pabsyncget reply parser sets: three change lists, an empty flag and a version.
 */
package cn.dortarex.model.bean.d.contact;

import java.util.ArrayList;

/**
 * Reply to pabsyncget: the personal book changes (contacts, groups, relations) since a version;
 * empty when the reply holds none.
 */
public class ContactSyncBean extends BaseMessage {
	private static final long serialVersionUID = 5467684301483845954L;

	private ArrayList contacts;
	private ArrayList groups;
	private ArrayList relations;
	private boolean empty;
	private String version;

	/**
	 * Each setter keeps the given list itself rather than a copy, so later changes to that list
	 * show through.
	 */
	public void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	public void setGroups(ArrayList groups) {
		this.groups = groups;
	}

	public void setRelations(ArrayList relations) {
		this.relations = relations;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public int getAction() {
		return 116;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
