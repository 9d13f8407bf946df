/*
 * Caches display metrics in public static fields shared across the app. loadDisplayMetrics copies
 * them from the application context's resources. getScreenWidth and getScreenHeight reload them
 * from the application instance whenever the value they read is still 0.
 */
package cn.dortarex.util;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.dortarex.application.ECPApplication;

public class ScreenInfo {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static float scaledDensity; // for support sp
	public static float xdpi;
	public static float ydpi;
	public static int densityDpi; // dpi at which launcher loads resources

	/**
	 * The shorter side regardless of orientation, e.g. 1080 for a 1080x1920 display.
	 */
	public static int minScreenSize; // 屏幕横竖时的最小尺寸。

	public static int getScreenWidth() {
		if (screenWidth == 0) {
			loadDisplayMetrics(ECPApplication.getInstance().getApplicationContext());
		}
		return screenWidth;
	}

	public static void loadDisplayMetrics(Context context) {
		// A null context leaves every field as it was, so the getters can still return 0; values
		// are never refreshed on rotation until this method runs again.
		if (context != null) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			final DisplayMetrics dm = context.getApplicationContext()
					.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			minScreenSize = screenWidth > screenHeight ? screenHeight
					: screenWidth;

			density = dm.density;
			scaledDensity = dm.scaledDensity;
			xdpi = dm.xdpi;
			ydpi = dm.ydpi;
			densityDpi = dm.densityDpi;
		}
	}

	public static int getScreenHeight() {
		if (screenHeight == 0) {
			loadDisplayMetrics(ECPApplication.getInstance()
					.getApplicationContext());
		}
		return screenHeight;
	}
}
