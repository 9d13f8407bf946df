/*
 * Adds the callee and the call-log tag to the shared ReplyBaseBean slots; the account is not
 * stored here but read from the inherited name slot.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Click-to-dial request (ctd): the account in name, the caller number in value, the callee number
 * in type; tag is the name written to the call log.
 */
public class AuthBean extends ReplyBaseBean {
	private static final long serialVersionUID = 457984597710550202L;

	private String type;
	private String tag;

	public void setType(String type) {
		this.type = type;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAccount() {
		return getName();
	}

	/**
	 * Returns the type field, so setType must be given the callee number.
	 */
	public String getCallee() {
		return type;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public int getAction() {
		return 111;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
