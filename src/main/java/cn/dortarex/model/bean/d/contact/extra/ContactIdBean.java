/*
 * Holds one string from the registration reply, written through setValue and read back through
 * getValue2.
 */
package cn.dortarex.model.bean.d.contact.extra;

import cn.dortarex.model.bean.d.contact.BaseMessage;

/**
 * Reply to the registration request (checkAuthCodeAndAccount): the server's message in value.
 */
public class ContactIdBean extends BaseMessage {
	private static final long serialVersionUID = 2229616482855746492L;

	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The getter name does not match the setter's; callers must use getValue2 to read what
	 * setValue stored.
	 */
	public String getValue2() {
		return value;
	}

	@Override
	public int getAction() {
		return 10010;
	}

	@Override
	public int getWhat() {
		return 10001;
	}
}
