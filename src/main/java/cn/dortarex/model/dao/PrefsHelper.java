/*
 * Wraps PreferenceUtils around two preference files. NetworkPrefs persists the two shared address
 * maps of ServerAddressManager. saveAddresses encodes each map of HostPort to Boolean into one
 * string and stores it, and loadAddresses parses the stored strings back into those same map
 * objects. httpUrl builds a URL from a separately saved host and port, and UiPrefs keeps a single
 * int counter.
 */
package cn.dortarex.model.dao;

import android.content.Context;
import android.text.TextUtils;

import cn.dortarex.client.ServerAddressManager;
import cn.dortarex.util.StringUtil;

import com.android.external.base.address.HostPort;
import com.android.external.base.core.application.AppHolder;
import com.android.external.base.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrefsHelper {

	public static class NetworkPrefs {

		// 保存网络连接信息
		public static String prefName = "NetworkAddress";
		public static String allocStatusKey = "allocstatus_s";
		public static String apAddressKey = "apaddress_s";
		// HTTP 服务器地址 (host:port)
		public static String httpAddressKey = "httpaddress_s";

		public static String getAllocStatus(Context appContext) {
			return PreferenceUtils.getStringPreference(appContext, prefName,
					allocStatusKey, "");
		}

		/**
		 * Writes each entry as its HostPort text, a ':', its status and a ';', then runs
		 * removeLastChar on the whole string; two entries give "hostA:80:true;hostB:81:false;"
		 * before that step. A null or empty map gives null.
		 */
		private static String encodeMap(Context appContext, HashMap allocMap) {
			if (allocMap == null || allocMap.size() == 0)
				return null;

			Iterator iter = allocMap.entrySet().iterator();
			StringBuffer contents = new StringBuffer();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				HostPort addr = (HostPort) entry.getKey();
				boolean status = (Boolean) entry.getValue();

				contents.append(addr.toString() + ":" + status).append(";");
			}
			String temp = contents.toString();
			temp = StringUtil.removeLastChar(temp);
			return temp;
		}

		// 分列字符串
		private static void parseMap(String allocString, HashMap allocMap) {
			// An empty stored string leaves the map as it was; otherwise the map is cleared before
			// any entry is parsed.
			if (!TextUtils.isEmpty(allocString)) {
				String[] items = allocString.split(";");
				if (items == null || items.length == 0)
					return;

				if (allocMap == null) {
					allocMap = new HashMap();
				}
				allocMap.clear();
				for (String str : items) {
					// Only entries with exactly three ':'-separated parts are kept, so a HostPort
					// text holding a further ':' is dropped. A non-numeric port makes
					// Integer.valueOf throw, leaving only the entries parsed so far, and any
					// status other than "true" in any case becomes false.
					String[] vecAddr = str.split(":");
					if (vecAddr.length != 3)
						continue;
					else {
						allocMap.put(
								new HostPort(vecAddr[0], Integer
										.valueOf(vecAddr[1])),
								Boolean.valueOf(vecAddr[2]));
					}

				}

			}
		}

		public static boolean setAllocStatus(Context appContext,
				String allocStatus) {
			return PreferenceUtils.putStringPreference(appContext, prefName,
					allocStatusKey, allocStatus);
		}

		public static String getApAddress(Context appContext) {
			return PreferenceUtils.getStringPreference(appContext, prefName,
					apAddressKey, "");
		}

		public static boolean setApAddress(Context appContext, String apAddress) {
			return PreferenceUtils.putStringPreference(appContext, prefName,
					apAddressKey, apAddress);
		}

		/**
		 * An HTTP URL of the app: path on the HTTP server saved under httpAddressKey; null while
		 * none is saved, so the request fails as one without a URL.
		 */
		public static String httpUrl(String path) {
			String address = PreferenceUtils.getStringPreference(
					AppHolder.getApplication(), prefName, httpAddressKey, "");
			return TextUtils.isEmpty(address) ? null : "http://" + address + path;
		}

		/**
		 * 写入网络连接信息
		 * 
		 * @param appContext
		 */
		@SuppressWarnings("unchecked")
		public static void saveAddresses(Context appContext) {
			// An empty map is stored as "".
			String validAddr = encodeMap(appContext,
					ServerAddressManager.validAddresses);
			setAllocStatus(
					appContext,
					TextUtils.isEmpty(validAddr) == true ? "" : validAddr);

			String apAddresses = encodeMap(appContext,
					ServerAddressManager.apAddresses);
			setApAddress(
					appContext,
					TextUtils.isEmpty(apAddresses) == true ? "" : apAddresses);
		}

		/**
		 * 恢复网络连接信息
		 * 
		 * @param appContext
		 */
		@SuppressWarnings("unchecked")
		public static void loadAddresses(Context appContext) {
			// The stored strings replace the contents of the shared maps.
			parseMap(getAllocStatus(appContext),
					ServerAddressManager.validAddresses);
			parseMap(getApAddress(appContext),
					ServerAddressManager.apAddresses);
		}

	}

	public static class UiPrefs{
		//保存界面信息
		public static  String prefName = "UIinfo";
		public static String activityCountKey = "activitycount";
		
		/**
		 * Returns 0 when no count has been stored.
		 */
		public static int getActivityCount(Context appContext){
			return PreferenceUtils.getIntPreference(appContext, prefName, activityCountKey, 0);
		}
		
		public static boolean setActivityCount(Context appContext,int count){
			return PreferenceUtils.putIntPreference(appContext, prefName, activityCountKey, count);
		}
		
	}
}
