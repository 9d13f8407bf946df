/*
 * A single eager instance serves every caller through getInstance. getConfig ignores both its
 * group and its key, and isReady gives a fixed answer, so the call order never matters.
 */
package com.android.external.base.config;

import com.android.external.base.config.entity.ConfigItem;

/**
 * Configuration entries by group and key. Nothing in the app loads a configuration, so it is
 * never ready and every lookup gives null.
 */
public class ConfigManager {
	private static final ConfigManager INSTANCE = new ConfigManager();

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	public ConfigItem getConfig(int group, String key) {
		return null;
	}

	public boolean isReady() {
		return false;
	}
}
