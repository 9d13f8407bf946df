/*
 * Static lookup tables filled once when the class is first loaded. entries maps Integer keys 0 to
 * 35 to one-element lists, each holding a PermissionSlot built from two strings. names is a
 * 36-element array whose positions line up with those keys. All three fields are public, static
 * and not final, so any caller can replace or change them.
 */
package cn.dortarex.app.resource;

import cn.dortarex.model.bean.holder.PermissionSlot;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceTable {

	/**
	 * 36 strings, indexed like the keys of entries.
	 */
	public static String[] names;

	/**
	 * Raw map with autoboxed Integer keys, so lookups must use an int or Integer, not a Long or
	 * String.
	 */
	public static HashMap entries = new HashMap();

	/**
	 * Set once at the end of the static initializer.
	 */
	public static String defaultValue;

	/**
	 * Returns a new list on each call, so no two keys share a list.
	 */
	private static ArrayList createEntries(String paramString1,
			String paramString2) {
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(new PermissionSlot(paramString1, paramString2));
		return localArrayList;
	}

	static {
		// Runs once at class load, after the field initializer above has created the map; put
		// replaces any existing value for the same key.
		String str1 = "";
		entries.put(0,
				createEntries(str1, ""));
		String str2 = "";
		entries.put(1,
				createEntries(str2, ""));
		String str3 = "";
		entries.put(2,
				createEntries(str3, ""));
		String str4 = "";
		entries.put(3,
				createEntries(str4, ""));
		String str5 = "";
		entries.put(4,
				createEntries(str5, ""));
		String str6 = "";
		entries.put(5,
				createEntries(str6, ""));
		String str7 = "";
		entries.put(6,
				createEntries(str7, ""));
		String str8 = "";
		entries.put(7,
				createEntries(str8, ""));
		String str9 = "";
		entries.put(8,
				createEntries(str9, ""));
		String str10 = "";
		entries.put(9,
				createEntries(str10, ""));
		String str11 = "";
		entries.put(10,
				createEntries(str11, ""));
		String str12 = "";
		entries.put(11,
				createEntries(str12, ""));
		String str13 = "";
		entries.put(12,
				createEntries(str13, ""));
		String str14 = "";
		entries.put(13,
				createEntries(str14, ""));
		String str15 = "";
		entries.put(
				14,
				createEntries(str15, ""));
		String str16 = "";
		entries.put(
				15,
				createEntries(str16, ""));
		String str17 = "";
		entries
				.put(16, createEntries(str17, ""));
		String str18 = "";
		entries.put(17, createEntries(str18, ""));
		String str19 = "";
		entries.put(18, createEntries(str19, ""));
		String str20 = "";
		entries.put(19,
				createEntries(str20, ""));
		String str21 = "";
		entries.put(20,
				createEntries(str21, ""));
		String str22 = "";
		entries.put(21,
				createEntries(str22, ""));
		String str23 = "";
		entries.put(22,
				createEntries(str23, ""));
		String str24 = "";
		entries.put(23,
				createEntries(str24, ""));
		String str25 = "";
		entries.put(24,
				createEntries(str25, ""));
		String str26 = "";
		entries.put(25,
				createEntries(str26, ""));
		String str27 = "";
		entries.put(26,
				createEntries(str27, ""));
		String str28 = "";
		entries.put(27,
				createEntries(str28, ""));
		String str29 = "";
		entries.put(28,
				createEntries(str29, ""));
		String str30 = "";
		entries.put(29,
				createEntries(str30, ""));
		String str31 = "";
		entries.put(30,
				createEntries(str31, ""));
		String str32 = "";
		entries.put(31,
				createEntries(str32, ""));
		String str33 = "";
		entries.put(32,
				createEntries(str33, ""));
		String str34 = "";
		entries.put(33,
				createEntries(str34, ""));
		String str35 = "";
		entries.put(34,
				createEntries(str35, ""));
		String str36 = "";
		entries.put(35,
				createEntries(str36, ""));
		// Array order matches keys 0 to 35 of entries.
		names = new String[] { "", "",
				"", "", "", "", "", "", "",
				"", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "" };
		defaultValue = "";
	}
}
