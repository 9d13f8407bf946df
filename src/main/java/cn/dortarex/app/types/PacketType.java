/*
 * Packet content kinds, each holding a string code returned by getValue.
 */
package cn.dortarex.app.types;

public enum PacketType {
	cmd(""), data(""), cmdAndData(""), cmdAndCmd("CC");

	private String value;

	private PacketType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
