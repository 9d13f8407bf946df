/*
 * Local or cloud storage choice; unlike the other enums here, it carries no string value.
 */
package cn.dortarex.app.types;

public enum StorageType {
	LOCAL, CLOUD
}
