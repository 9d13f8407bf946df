/*
 * Picks the app cache directory, external first and internal when that is null, and creates it if
 * missing. It then returns a path under that directory with a free-space state; if no directory
 * exists or can be made, the path is null and the state is -1.
 */
package cn.dortarex.util;

import android.content.Context;

import cn.dortarex.application.ECPApplication;

import com.android.external.base.storage.model.StorageInfo;

import java.io.File;

/**
 * 应用缓存存储：优先外部存储的缓存目录，否则用内部缓存目录。
 */
public class StorageUtil {

	/** 可用空间低于此值时为空间不足 */
	private static final long LOW_SPACE_BYTES = 10L * 1024 * 1024;

	/**
	 * 缓存目录下名为 name 的文件（name 为空时为目录本身）及存储状态
	 */
	public static StorageInfo getStorageInfo(String name) {
		Context context = ECPApplication.getInstance();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			return new StorageInfo(null, -1);
		}
		File file = StringUtil.isBlank(name) ? dir : new File(dir, name);
		long usable = dir.getUsableSpace();
		// For example, 5 MiB usable gives state 2, and 0 bytes gives state 1.
		int state = usable <= 0 ? 1 : usable < LOW_SPACE_BYTES ? 2 : 0;
		return new StorageInfo(file.getAbsolutePath(), state);
	}
}
