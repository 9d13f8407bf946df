/*
 * Static switches gate every method: log and info go to Log.i, warn to Log.w, error to Log.e, and
 * debug to Log.d only when both switches are on.
 */
package com.android.external.base.log;

import android.util.Log;

/**
 * Writes the log lines of Logger to android.util.Log. Debug lines need the debug switch, every
 * other line the logging switch; both are on until init sets them.
 */
public class LogWriter {
	private static boolean debugEnabled = true;
	private static boolean loggingEnabled = true;

	/**
	 * Replaces both switches at once. For example, init(true, false) silences everything,
	 * including debug, because debug also checks the logging switch.
	 */
	public static void init(boolean debug, boolean logging) {
		debugEnabled = debug;
		loggingEnabled = logging;
	}

	public static void log(String tag, String message) {
		if (loggingEnabled) {
			Log.i(tag, message);
		}
	}

	public static void log(String tag, String message, Throwable t) {
		if (loggingEnabled) {
			Log.i(tag, message, t);
		}
	}

	public static void info(String tag, String message) {
		log(tag, message);
	}

	public static void debug(String tag, String message) {
		if (loggingEnabled && debugEnabled) {
			Log.d(tag, message);
		}
	}

	public static void debug(String tag, String message, Throwable t) {
		if (loggingEnabled && debugEnabled) {
			Log.d(tag, message, t);
		}
	}

	public static void warn(String tag, String message) {
		if (loggingEnabled) {
			Log.w(tag, message);
		}
	}

	public static void warn(String tag, String message, Throwable t) {
		if (loggingEnabled) {
			Log.w(tag, message, t);
		}
	}

	public static void error(String tag, String message) {
		if (loggingEnabled) {
			Log.e(tag, message);
		}
	}
}
