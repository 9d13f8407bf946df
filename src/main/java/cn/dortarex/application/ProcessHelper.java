/*
 * Records which process this code runs in, so startup and teardown can branch on it. detectProcess
 * finds this process's entry by pid and stores UI, CORE or UNKOWN in a static field that
 * isUiProcess and isCoreProcess read.
 */
package cn.dortarex.application;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 
 * Helper class for process-related logic.
 * 
 */
public class ProcessHelper {
	/**
	 * 当前所处的进程类型。
	 */
	private static ProcessType currentProcess;

	/**
	 * Detects the current process type.
	 * 
	 * @param context
	 *            any context instance.
	 */
	public static final void detectProcess(Context context) {
		int pid = android.os.Process.myPid();
		String uiPackage = context.getApplicationInfo().processName;
		// The core process name is the app's process name plus ":core".
		String corePackage = context.getApplicationInfo().processName
				+ ":core";
		for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses()) {
			// If no entry matches the pid, currentProcess keeps its old value, which is null at
			// first, so both checks return false.
			if (pid == appProcess.pid) {
				if (appProcess.processName.equals(uiPackage)) {
					currentProcess = ProcessType.UI;
				} else if (appProcess.processName.equals(corePackage)) {
					currentProcess = ProcessType.CORE;
				} else {
					currentProcess = ProcessType.UNKOWN;
				}
				break;
			}
		}
	}

	public static final boolean isUiProcess() {
		return currentProcess == ProcessType.UI;
	}

	public static final boolean isCoreProcess() {
		return currentProcess == ProcessType.CORE;
	}

	/**
	 * 当前运行的进程类型。
	 */
	public static enum ProcessType {
		UI, CORE, UNKOWN;
	}
}
