/*
 * Reads and writes single int or string values in a named SharedPreferences file. Each writer gets
 * an editor, puts one value and commits it, then returns whether the commit succeeded; any
 * exception makes the writer return false. Each reader fetches the whole map, picks out the key,
 * and returns the caller's default when the key is missing or holds a different type.
 */
package com.android.external.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class PreferenceUtils {
	public static Editor getPreferencesEditor(Context context, String preferenceName) {
		SharedPreferences sp = context.getSharedPreferences(preferenceName, 4);
		return sp == null ? null : sp.edit();
	}

	public static Object getPreferenceValue(Context context, String preferenceName, String key) {
		SharedPreferences sp = context.getSharedPreferences(preferenceName, 4);
		Object value = null;
		if (sp != null) {
			Map map = sp.getAll();
			// An empty file gives null, and so does a missing key.
			if (!map.isEmpty()) {
				value = map.get(key);
			}
		}
		return value;
	}

	public static boolean putIntPreference(Context context, String preferenceName, String key, int value) {
		boolean result = false;
		Editor et = getPreferencesEditor(context, preferenceName);
		try {
			if (et != null) {
				et = et.putInt(key, value);
				if (et != null) {
					// commit writes synchronously, and its success flag is what the caller
					// receives.
					result = et.commit();
				}
			}
		} catch (Exception e) {

		} finally {
			if (et != null) {
				et.clear();
				et = null;
			}
		}
		return result;
	}

	public static boolean putStringPreference(Context context, String preferenceName, String key, String value) {
		boolean result = false;
		Editor et = getPreferencesEditor(context, preferenceName);
		try {
			if (et != null) {
				et = et.putString(key, value);
				if (et != null) {
					result = et.commit();
				}
			}
		} catch (Exception e) {

		} finally {
			if (et != null) {
				et.clear();
				et = null;
			}
		}
		return result;
	}

	public static int getIntPreference(Context context, String preferenceName, String key, int defaultValue) {
		Object value = getPreferenceValue(context, preferenceName, key);
		// Only a stored Integer is accepted, so a key written with putStringPreference as "5"
		// returns defaultValue, not 5.
		if (value != null && value instanceof Integer) {
			return Integer.valueOf(value.toString().trim());
		} else {
			return defaultValue;
		}
	}

	public static String getStringPreference(Context context, String preferenceName, String key, String defaultValue) {
		Object value = getPreferenceValue(context, preferenceName, key);
		// Any non-String value, such as an int stored under the same key, gives defaultValue.
		if (value != null && value instanceof String) {
			return value.toString();
		} else {
			return defaultValue;
		}
	}
}
