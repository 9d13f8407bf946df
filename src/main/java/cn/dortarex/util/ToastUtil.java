/*
 * Lets callers request toasts from any thread by posting task objects to one cached Handler, so
 * each toast is built and shown on that Handler's thread. Each entry point resolves a null context
 * to the application context. The package-visible toast field lets ToastTask create the toast once
 * and reuse it.
 */
package cn.dortarex.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.dortarex.application.ECPApplication;

/**
 * UI线程动态信息显示
 */
public class ToastUtil {
	private static Handler handler = null;

	static Toast toast = null;
	private static Toast lastToast = null;

	private static Context orAppContext(Context context) {
		// Null falls back to the application's context, which also outlives any activity context a
		// caller might hold.
		return context != null ? context : ECPApplication.getInstance().getApplicationContext();
	}

	private static Handler getHandler(Context context) {
		if (handler == null) {
			// Fetched only on the first call and reused afterwards, so contexts from later calls
			// are never passed to MainHandlerHolder.
			handler = MainHandlerHolder.getMainHandler(orAppContext(context));
		}
		return handler;

	}

	/*
	 * 显示资源名
	 */
	public static void showToast(final Context context, final int resourceId) {
		Handler h = getHandler(context);
		h.post(new ToastTask(resourceId, orAppContext(context)));
	}

	/*
	 * 显示文本
	 */
	public static void showToastText(final Context context, final String message) {
		Handler h = getHandler(context);
		h.post(new ShortToastTask(message, orAppContext(context)));
	}

	/*
	 * 显示toast(int): 长时显示.
	 *
	 * @param context
	 * @param id
	 */
	public static void showLongToast(final Context context, final int id) {
		Handler h = getHandler(context);

		h.post(new LongResToastTask(id, orAppContext(context)));
	}

	/*
	 * 显示toast(text): 长时显示.
	 *
	 * @param context
	 * @param text
	 */
	public static void showLongToastText(final Context context, String text) {
		Handler h = getHandler(context);

		h.post(new LongToastTask(text, orAppContext(context)));
	}
}
