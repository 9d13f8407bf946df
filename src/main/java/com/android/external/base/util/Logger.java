/*
 * Wraps LogWriter with fixed tags and level-specific calls. Each message gets a prefix naming the
 * class, method and line that called the Logger method. Every public log method passes its text
 * through buildLogMessage, which reads the current stack to find that caller. initLogger passes
 * the debug and logging switches from AppConfig to LogWriter.
 */
package com.android.external.base.util;

import com.android.external.base.core.application.AppConfig;
import com.android.external.base.log.LogWriter;

public class Logger {
	/**
	 * Read once when the class loads, so later changes in AppConfig are not seen through this
	 * field.
	 */
	protected static final boolean debugEnabled = AppConfig.isDebugEnabled();

	public static void initLogger() {
		LogWriter.init(AppConfig.isDebugEnabled(), AppConfig.isLoggingEnabled());
	}

	public static void logNet(String message) {
		LogWriter.log("net", buildLogMessage(message), null);
	}

	public static void logInfo(String tag, String message) {
		LogWriter.info(tag, buildLogMessage(message));
	}

	public static void logDebugThrowable(String tag, String message, Throwable t) {
		LogWriter.debug(tag, buildLogMessage(message), t);
	}

	public static void logDefault(String message) {
		LogWriter.log("robin", buildLogMessage(message), null);
	}

	public static void logDebug(String tag, String message) {
		LogWriter.debug(tag, buildLogMessage(message));
	}

	public static void logWarnThrowable(String tag, String message, Throwable t) {
		LogWriter.warn(tag, buildLogMessage(message), t);
	}

	public static void logTest(String message) {
		LogWriter.log("test_i", buildLogMessage(message));
	}

	public static void logTagged(String tag, String message) {
		LogWriter.log(tag, buildLogMessage(message));
	}

	public static void logEcp(String message) {
		LogWriter.log("ecp_base", buildLogMessage(message), null);
	}

	public static void logError(String tag, String message) {
		LogWriter.error(tag, buildLogMessage(message));
	}

	public static String buildLogMessage(String message) {
		final Throwable t = new Throwable();
		t.fillInStackTrace();
		StackTraceElement[] stackArray = t.getStackTrace();
		// Index 0 is this method and index 1 is the Logger wrapper that called it, so index 2 is
		// the wrapper's caller; calling buildLogMessage directly from other code shifts the
		// reported frame by one.
		StackTraceElement currentStack = stackArray[2];
		String claz = currentStack.getClassName();
		claz = claz.substring(claz.lastIndexOf(".") + 1);
		String methName = currentStack.getMethodName();
		int lineno = currentStack.getLineNumber();
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append(claz).append(".").append(methName).append("(").append(lineno).append("):").append(message);

		return logBuilder.toString();
	}

	public static void logWarn(String tag, String message) {
		LogWriter.warn(tag, buildLogMessage(message));
	}
}
