/*
 * Encodes the string's bytes in the named charset and decodes by the reverse steps; an unknown
 * charset name becomes an IllegalArgumentException.
 */
package com.android.external.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of text in a given charset, on one line with no line breaks.
 */
public class Base64Util {

	public static String encode(String text, String charset) {
		try {
			return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decode(String text, String charset) {
		try {
			// Malformed Base64 text makes Base64.decode throw IllegalArgumentException, the same
			// type as for an unknown charset.
			return new String(Base64.decode(text, Base64.DEFAULT), charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
