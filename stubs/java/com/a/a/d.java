package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the third-party analytics SDK (obfuscated as com.a.a.d) that ECPApplication and
 * LoginActivity call; no registry serves it. It sends nothing anywhere: it only records each call
 * ("start", "a key=value", "c account") in {@link #calls}, in the order made.
 */
public class d {

	public static final List<String> calls = new ArrayList<String>();

	/** Start of the analytics session, with the application context. */
	public static synchronized void start(Context context) {
		calls.add("start");
	}

	/** One key/value event. */
	public static synchronized void a(String key, String value) {
		calls.add("a " + key + "=" + value);
	}

	/** The account the events belong to. */
	public static synchronized void c(String account) {
		calls.add("c " + account);
	}
}
