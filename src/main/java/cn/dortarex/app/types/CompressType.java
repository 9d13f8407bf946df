/*
 * Compression choice: getValue returns "0" for none and "zip" for zip.
 */
package cn.dortarex.app.types;

public enum CompressType {
	none("0"), zip("zip");

	private String value;

	private CompressType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
