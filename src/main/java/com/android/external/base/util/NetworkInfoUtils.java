/*
 * Inspects the device's connection: the preferred APN row's user name, the active network's extra
 * info, and whether that network is available or Wi-Fi. isWapNetwork combines the two APN readings
 * and treats the network as WAP when either one contains "wap" in any case. getApnType,
 * getActiveNetworkInfo2 and isWifiConnected catch their exceptions and fall back to a default
 * value. getApnExtraInfo has no catch, so its exceptions reach the caller.
 */
package com.android.external.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public final class NetworkInfoUtils {
	/**
	 * Content URI of the preferred APN row; getApnType queries it.
	 */
	private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static byte apnFlag = 0;
	
	public static String getApnType(Context context) {
		String apntype = "nomatch";

		Cursor c = null;
		try {
			c = context.getContentResolver().query(PREFER_APN_URI, null, null, null, null);
			if (null != c) {
				// Only the first row is read; an empty cursor leaves the result as "nomatch".
				if (c.moveToFirst()) {
					String user = c.getString(c.getColumnIndex("user"));

					// Prefixes are tested in this order, so a user such as "cmwap-x" gives
					// "cmwap"; a null user or any other prefix gives "nomatch".
					if (user != null && user.startsWith("ctnet")) {
						apntype = "ctnet";
					} else if (user != null && user.startsWith("ctwap")) {
						apntype = "ctwap";
					} else if (user != null && user.startsWith("cmwap")) {
						apntype = "cmwap";
					} else if (user != null && user.startsWith("cmnet")) {
						apntype = "cmnet";
					} else if (user != null && user.startsWith("uniwap")) {
						apntype = "uniwap";
					} else if (user != null && user.startsWith("uninet")) {
						apntype = "uninet";
					} else if (user != null && user.startsWith("3gwap")) {
						apntype = "3gwap";
					} else if (user != null && user.startsWith("3gnet")) {
						apntype = "3gnet";
					} else {
						apntype = "nomatch";
					}

				}
				// The cursor is closed here on the normal path and in the catch block on failure;
				// a failure keeps whatever result was set before the exception.
				c.close();
				c = null;
			} else {
				apntype = "nomatch";
			}
		} catch (Exception e) {
			if (null != c) {
				c.close();
				c = null;
			}
			e.printStackTrace();
		}
		Logger.logDefault("apntype ==" + apntype);

		return apntype;
	}
	
	public static boolean isNetworkAvailable(Context cx) {
		NetworkInfo activeNetInfo = getActiveNetworkInfo2(cx);
		// When there is no active network, the result is false.
		return activeNetInfo != null ? activeNetInfo.isAvailable() : false;
	}

	public static NetworkInfo getActiveNetworkInfo2(Context cx) {
		NetworkInfo activeNetInfo = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);

			activeNetInfo = cm.getActiveNetworkInfo();

		} catch (Exception e) {
			// if an exception occurs getting connectivity info,
			// just return null
			e.printStackTrace();
		}
		return activeNetInfo;
	}
	
	public static boolean isWifiConnected(Context cx) {
		boolean isWifiConnected = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) cx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
				// True only when the active network's type is Wi-Fi; with no active network the
				// result stays false.
				isWifiConnected = mNetworkInfo != null ? mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
						: false;
			}
		} catch (Exception e) {
			// if an exception occurs getting connectivity info,
			// just return false

		}

		return isWifiConnected;
	}
	
	public static String getApnExtraInfo(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The result is "2" when there is no active network and "1" when the network reports no
		// extra info; otherwise it is the network's extra info string.
		String extraApn = "2";
		if (info != null) {
			extraApn = info.getExtraInfo();
			if (extraApn == null)
				extraApn = "1";
		}
		Logger.logDefault("apn ==" + extraApn);
		return extraApn;
	}
	
	public static boolean isWapNetwork(Context ctx) {
		// Both values are searched for "wap" anywhere, ignoring case, so "CMWAP" or "3gwap" match,
		// while "nomatch", "1" and "2" never do.
		return StringUtils.matchesRegex(getApnExtraInfo(ctx), "wap") || StringUtils.matchesRegex(getApnType(ctx), "wap");
	}	
}
