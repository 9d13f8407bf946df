/*
 * String checks: an emptiness test that also counts blank text and the literal "null" as empty,
 * and a case-insensitive regex search.
 */
package com.android.external.base.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static boolean isEmptyOrNull(String s) {		
		return (TextUtils.isEmpty(s) || "null".equals(s.trim()) || "".equals(s.trim()));
	}
	
	public static boolean matchesRegex(String targetStr, String pattern) {
		// The (?i) prefix makes the match ignore case, and find succeeds on a match anywhere in
		// the text.
		Pattern p = Pattern.compile("(?i)" + pattern);
		Matcher find = p.matcher(targetStr);
		return find.find();
	}
}
