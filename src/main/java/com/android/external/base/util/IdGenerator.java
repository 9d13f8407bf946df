/*
 * Makes two kinds of ids: a four-digit zero-padded sequence number, and a random UUID with its
 * dashes removed, which leaves 32 hex characters.
 */
package com.android.external.base.util;

import java.util.UUID;

public class IdGenerator {
	static int counter = 0;

	public static String nextSequence() {
		// Once the counter reaches 9999 it resets, so the call after the one that returned 9999
		// returns 0001.
		if (counter >= 9999) {
			counter = 0;
		}
		String sequence = padLeft(++counter, 4);
		return sequence;
	}

	private static String padLeft(int p, int length) {
		StringBuilder b = new StringBuilder(String.valueOf(p));
		while (b.length() < length)
			b.insert(0, "0");
		return b.toString();
	}

	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		String uuidStr = uuid.toString();
		return uuidStr.replaceAll("-", "");
	}
}
