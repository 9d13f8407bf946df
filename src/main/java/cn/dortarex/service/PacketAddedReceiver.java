/*
 * Broadcast receiver that, outside debug mode, calls SettingUtility.resetFirstStart when a
 * package-replaced broadcast carries PACKAGE_NAME as its data string.
 */
package cn.dortarex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dortarex.application.AppConfig;
import cn.dortarex.ui.settinghelper.SettingUtility;

import com.android.external.base.util.Logger;

public class PacketAddedReceiver extends BroadcastReceiver {
	private static final String PACKAGE_NAME = "package:cn.dortarex";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (AppConfig.isDebugMode) {
			return;
		}
		try {
			String action = intent.getAction();
			String cardata = intent.getDataString();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if (!cardata.equals(PACKAGE_NAME)) {
					return;
				}
			} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				if (cardata.equals(PACKAGE_NAME)) {
					SettingUtility.resetFirstStart();
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a null data string on a matching action, is logged
			// as a warning and swallowed.
			Logger.logWarnThrowable(PACKAGE_NAME, "未获得权限!", e);
		}
	}
}
