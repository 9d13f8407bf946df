/*
 * Authentication modes, each holding a string code returned by getValue.
 */
package cn.dortarex.app.types;

public enum AuthType {
	none("0"), customize("1"), md5("");

	private String value;

	private AuthType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
