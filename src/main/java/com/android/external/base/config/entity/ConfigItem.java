package com.android.external.base.config.entity;

/**
 * One configuration entry, as ConfigManager hands it out.
 */
public class ConfigItem {
}
