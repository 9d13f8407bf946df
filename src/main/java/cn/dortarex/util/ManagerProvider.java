/*
 * Passes a service name to StorageUtil.getStorageInfo and returns its result unchanged.
 */
package cn.dortarex.util;

import com.android.external.base.storage.model.StorageInfo;

public class ManagerProvider {

	public static StorageInfo obtainConnection(String serviceName){
		StorageInfo bridge = StorageUtil.getStorageInfo(serviceName);
		return bridge;
	}
}
