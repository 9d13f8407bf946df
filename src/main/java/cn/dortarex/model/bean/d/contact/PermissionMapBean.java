/*
 * Wraps one raw HashMap that the reply parser fills and readers get back through getPermissionMap;
 * keys and values are untyped, so readers must cast them.
 */
package cn.dortarex.model.bean.d.contact;

import java.util.HashMap;

/**
 * Reply to permissionquery: the time windows of each permission id.
 */
public class PermissionMapBean extends BaseMessage {
	private static final long serialVersionUID = 6479848431593216647L;

	/**
	 * The setter stores the caller's map itself, not a copy, so later changes to that map show
	 * through here.
	 */
	private HashMap permissionMap;

	public void setPermissionMap(HashMap permissionMap) {
		this.permissionMap = permissionMap;
	}

	public HashMap getPermissionMap() {
		return permissionMap;
	}

	@Override
	public int getAction() {
		return 106;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
