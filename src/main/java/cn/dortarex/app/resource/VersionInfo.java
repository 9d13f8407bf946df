/*
 * updateVersion stores version1 only when status is true and always returns the current value,
 * which starts as "0".
 */
package cn.dortarex.app.resource;

public class VersionInfo {
	private static String currentVersion = "0";
	public static String version = "2.2";

	public static String updateVersion(boolean status,
                                       String version1) {
		if (status) {
			currentVersion = version1;
		}
		return currentVersion;
	}

}
