/*
 * Immutable result of StorageUtil.getStorageInfo, which gives a null path only together with state
 * -1.
 */
package com.android.external.base.storage.model;

/**
 * 存储位置及其状态：0 正常，1 已没有可用空间，2 空间不足，-1 存储出错。
 */
public class StorageInfo {

	private final String path;
	private final int state;

	public StorageInfo(String path, int state) {
		this.path = path;
		this.state = state;
	}

	public String getPath() {
		return path;
	}

	public int getState() {
		return state;
	}
}
