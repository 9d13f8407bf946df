/*
 * Identity kinds, phone or IMSI, with lowercase codes returned by getValue.
 */
package cn.dortarex.app.types;

public enum IdentityType {
	PHONE("phone"), IMSI("imsi");

	private String value;

	private IdentityType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
