/*
 * Holds the parsed profile as one TextRecord, set by the parser and returned unchanged by
 * getProfile.
 */
package cn.dortarex.model.bean.d.contact;

import cn.dortarex.model.bean.holder.TextRecord;

/**
 * Reply to rosterinfo: the profile of the user.
 */
public class UserInfoBean extends BaseMessage {
	private static final long serialVersionUID = 2303032572227315957L;

	/**
	 * Stays null until setProfile is called.
	 */
	private TextRecord profile;

	public void setProfile(TextRecord profile) {
		this.profile = profile;
	}

	public TextRecord getProfile() {
		return profile;
	}

	@Override
	public int getAction() {
		return 108;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
