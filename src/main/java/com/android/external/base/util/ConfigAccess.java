/*
 * Reads config items by key from the shared ConfigManager instance, always passing 0 as the first
 * argument, and reports whether that manager is ready.
 */
package com.android.external.base.util;

import com.android.external.base.config.ConfigManager;
import com.android.external.base.config.entity.ConfigItem;

public class ConfigAccess {
	public static ConfigItem getConfig(String key) {
		ConfigItem config = ConfigManager.getInstance().getConfig(0, key);
		return config;
	}

	public static boolean isReady() {
		return ConfigManager.getInstance().isReady();
	}
}
