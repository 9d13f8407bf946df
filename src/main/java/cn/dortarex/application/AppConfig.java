/*
 * Applies app-wide settings to the base AppConfig at startup. The static flags feed the debug and
 * logging switches, and the version and channel are set from getChannelId only when it returns a
 * non-empty string.
 */
package cn.dortarex.application;

import android.text.TextUtils;

import com.android.external.base.core.application.BaseApplication;
import com.android.external.base.util.Logger;

public class AppConfig extends com.android.external.base.core.application.AppConfig {
	public static final Boolean isDebugMode = false;
	public static final Boolean isStatsEnabled = false;
	public static final Boolean isLogEnabled = true;

	public static void initApplication(BaseApplication app) {
		if (!TextUtils.isEmpty(getChannelId()))
			setVersion(getChannelId());

		// A null app leaves the application already held by the base class unchanged.
		if (app != null)
			setApplication(app);

		if (!TextUtils.isEmpty(getChannelId()))
			setChannel(getChannelId());

		setDebugEnabled(isDebugMode);
		setLoggingEnabled(isStatsEnabled);
		setPackageName("");

		Logger.initLogger();
	}

	public static String getAppCode() {
		return "0000";
	}

	public static String getChannelId() {
		return "";
	}

}
