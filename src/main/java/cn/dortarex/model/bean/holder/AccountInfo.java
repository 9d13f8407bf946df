/*
 * Serializable login state of one account: credentials, identifiers, a session key, two flags and
 * a permission map. The no-argument constructor sets every string to "" and the map to an empty
 * HashMap, so getters give "" rather than null until a setter stores null. hasPermission looks up
 * one permission id and grants it when any slot stored under that id is active at the current
 * time. getPermissions falls back to ResourceTable.entries when the map has been set to null.
 */
package cn.dortarex.model.bean.holder;

import cn.dortarex.app.resource.ResourceTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AccountInfo implements Serializable {

	private static final long serialVersionUID = -6636714258748837279L;
	private String account;
	private String ecpNumber;
	private String password;
	private String uuid;
	/**
	 * Maps an Integer permission id to an ArrayList of PermissionSlot, the shape that
	 * PermissionSlot.parsePermissions builds.
	 */
	private HashMap permissions;
	private String sessionKey;
	private boolean authorized;
	private boolean enterFlag;

	public AccountInfo() {
		super();
		account = "";
		ecpNumber = "";
		password = "";
		uuid = "";
		permissions = new HashMap();
		sessionKey = "";
		authorized = false;
		enterFlag = false;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPermissions(HashMap permission) {
		permissions = permission;
	}

	public void setEnterFlag(boolean enterFlag) {
		this.enterFlag = enterFlag;
	}

	public boolean isEnterFlag() {
		return enterFlag;
	}

	/**
	 * Permission ids are the order indexes of PermissionSlot.parsePermissions. An id missing from
	 * the map, or with an empty list, gives false.
	 */
	public boolean hasPermission(int perID) {
		// get(perID) autoboxes the int to Integer, which matches the keys that parsePermissions
		// stores.
		ArrayList permissionList = (ArrayList) getPermissions().get(perID);
		if (permissionList == null)
			return false;
		for (Iterator iterator = permissionList.iterator(); iterator.hasNext();) {
			PermissionSlot slot = (PermissionSlot) iterator.next();
			// Null entries are skipped, and the first slot active now ends the search with true.
			if (slot != null && slot.isActiveNow())
				return true;
		}

		return false;
	}

	public String getAccount() {
		return account;
	}

	public void setEcpNumber(String ecpNumber) {
		this.ecpNumber = ecpNumber;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public String getEcpNumber() {
		return ecpNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public HashMap getPermissions() {
		if (permissions == null)
			permissions = ResourceTable.entries;
		return permissions;
	}

	public boolean isAuthorized() {
		return authorized;
	}

}
