/*
 * Message states from draft through sending, delivery, reading and failure; each getValue string
 * matches its constant name.
 */
package cn.dortarex.app.types;

public enum MessageStatus {
	draft("draft"), unsent("unsent"), resent("resent"), sent("sent"), received(
			"received"), readed("readed"), unreaded("unreaded"), writing(
			"writing"), talking("talking"), fail("fail");

	private String value;

	private MessageStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
