/*
 * Synchronous or asynchronous call mode; getValue returns "0" or "1" respectively.
 */
package cn.dortarex.app.types;

public enum CallMode {
	synchronous("0"), asynchronous("1");

	private String value;

	private CallMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
