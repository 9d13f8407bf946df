/*
 * Lazily creates one Handler on the main looper of the first context passed in, and returns that
 * same Handler on every later call.
 */
package cn.dortarex.util;

import android.content.Context;
import android.os.Handler;

/**
 * UI线程消息处理器持有类 。
 * 
 */
public final class MainHandlerHolder {
	/**
	 * 主线程消息处理器.
	 */
	private static Handler mainHandler;

	public static final Handler getMainHandler(Context context) {
		if (mainHandler == null) {
			mainHandler = new Handler(context.getMainLooper());
		}
		return mainHandler;
	}

}
