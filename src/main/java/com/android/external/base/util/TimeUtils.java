/*
 * Gives current Unix time in whole seconds, truncated to int.
 */
package com.android.external.base.util;

import java.util.Date;

public class TimeUtils {

	public static int currentTimeSeconds() {
		return (int) (new Date().getTime() / 1000);
	}
}
