/*
 * Static helper over the app's default SharedPreferences that reads and writes int, long, Boolean
 * and String values through overloaded methods. The preferences object and one editor are created
 * lazily on first use and kept in static fields for all later calls. Every setter commits its
 * single value at once.
 */
package cn.dortarex.ui.settinghelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SettingHelper {

	/**
	 * Built from the context of the first setter call and reused afterwards, whatever context
	 * later calls pass.
	 */
	private static SharedPreferences.Editor editor = null;
	private static SharedPreferences sharedPreferences = null;

	private SettingHelper() {

	}

	public static boolean contains(Context context, String key) {

		return getSharedPreferencesObject(context).contains(key);
	}

	private static SharedPreferences.Editor getEditorObject(Context context) {

		if (editor == null) {
			editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		}

		return editor;
	}

	public static int getSharedPreferences(Context context, String key, int defValue) {

		return getSharedPreferencesObject(context).getInt(key, defValue);
	}

	public static long getSharedPreferences(Context context, String key, long defValue) {

		return getSharedPreferencesObject(context).getLong(key, defValue);
	}

	/**
	 * Returned values are autoboxed from getBoolean, and a null defValue would throw
	 * NullPointerException when it is unboxed.
	 */
	public static Boolean getSharedPreferences(Context context, String key, Boolean defValue) {

		return getSharedPreferencesObject(context).getBoolean(key, defValue);
	}

	public static String getSharedPreferences(Context context, String key, String defValue) {

		return getSharedPreferencesObject(context).getString(key, defValue);
	}

	private static SharedPreferences getSharedPreferencesObject(Context context) {

		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}

		return sharedPreferences;
	}

	public static void setEditor(Context context, String key, int value) {

		// commit writes synchronously; its boolean success result is not used.
		getEditorObject(context).putInt(key, value).commit();
	}

	public static void setEditor(Context context, String key, long value) {

		getEditorObject(context).putLong(key, value).commit();
	}

	public static void setEditor(Context context, String key, Boolean value) {

		getEditorObject(context).putBoolean(key, value).commit();
	}

	public static void setEditor(Context context, String key, String value) {

		getEditorObject(context).putString(key, value).commit();
	}
}
