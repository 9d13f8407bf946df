/*
 * Holds one string from the auth code reply, written through setValue and read back through
 * getValue3.
 */
package cn.dortarex.model.bean.d.contact.extra;

import cn.dortarex.model.bean.d.contact.BaseMessage;

/**
 * Reply to the auth code request (getAuthCode): the server's message in value.
 */
public class ContactNameBean extends BaseMessage {
	private static final long serialVersionUID = 6354735008267457165L;

	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Only reader of value; because its name differs from setValue, search for getValue3 when
	 * tracing the field.
	 */
	public String getValue3() {
		return value;
	}

	@Override
	public int getAction() {
		return 10008;
	}

	@Override
	public int getWhat() {
		return 10001;
	}
}
