/*
 * Reads screen state from the PowerManager system service, fetched through the given context.
 */
package com.android.external.base.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {

	//屏幕是否亮着
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
}
