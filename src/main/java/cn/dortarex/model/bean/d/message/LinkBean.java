/*
 * Adds no fields: the account and number sit in the inherited name and value slots, and getAccount
 * just returns name.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Answer number binding (bind): the account in name, the number in value.
 */
public class LinkBean extends ReplyBaseBean {
	private static final long serialVersionUID = 268557880546941538L;

	public String getAccount() {
		return getName();
	}

	@Override
	public int getAction() {
		return 109;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
