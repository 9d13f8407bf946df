/*
 * Update or delete operation; getValue returns the same lowercase word.
 */
package cn.dortarex.app.types;

public enum OperationType {
	update("update"), delete("delete");

	private String value;

	private OperationType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
