package cn.dortarex.application;

import android.os.Handler;

import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.base.action.message.MessageCenter;
import cn.dortarex.base.cache.ExecutorManager;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.PrefsHelper;

import com.android.external.base.core.application.BaseApplication;
import com.android.external.base.util.Logger;

/**
 * 
 * 应用生命周期管理器。application生命周期时内部的消息控制.
 * 
 */
public class AppLifecycle {
	static Handler handler;

	static {
		handler = new MessageHandler();
	}

	/**
	 * 负责收尾应用程序的工作，is now defined by separate processes.
	 */
	public static void onAppTerminate() {
		destroyByProcess();
		Session.getInstance().persist();
	}

	/**
	 * 负责初始化应用程序，is now defined by separate processes.
	 */
	public static void onAppInit(BaseApplication application) {
		AppConfig.initApplication(application);
		Logger.logEcp("application init");
		ProcessHelper.detectProcess(application.getApplicationContext());
		initByProcess(application);
		// Creates the message center here, on the main thread, so its handler runs on the main looper.
		MessageCenter.getInstance();
	}

	/**
	 * Cleans up UI process cached data.
	 */
	public static void onCleanUICache() {
		Logger.logEcp("cleanUICache");
		RemoteManager.getInstance().clearSendCache();
	}

	/**
	 * Selects the init strategy based on process type.
	 * 
	 * @param application
	 *            the application instance.
	 */
	private static void initByProcess(BaseApplication application) {
		if (ProcessHelper.isCoreProcess()) {
			Logger.logEcp("coreprocess run");
			initCoreProcess(application);
		} else if (ProcessHelper.isUiProcess()) {
			Logger.logEcp("uiprocess run");
			initUiProcess(application);
		}
	}

	/**
	 * Selects the destory strategy based on process type.
	 */
	private static void destroyByProcess() {
		if (ProcessHelper.isCoreProcess()) {
			Logger.logEcp("coreprocess destory");
			destroyCoreProcess();
		} else if (ProcessHelper.isUiProcess()) {
			Logger.logEcp("uiprocess destroy");
			destroyUiProcess();
		}
	}

	/**
	 * 初始化UI进程.
	 * 
	 * @param application
	 *            the application object
	 */
	private static void initUiProcess(BaseApplication application) {
		RemoteManager.getInstance();
	}

	/**
	 * 销毁UI进程。
	 */
	private static void destroyUiProcess() {
		// 清理UIProcess缓存数据.
		onCleanUICache();

		// 清理缓存.
		ExecutorManager.getInstance().clear();
	}

	/**
	 * 初始化CORE进程.
	 * 
	 * @param application
	 *            the application object
	 */
	private static void initCoreProcess(BaseApplication application) {
		PrefsHelper.NetworkPrefs.loadAddresses(application);
	}

	/**
	 * 销毁CORE进程。
	 */
	private static void destroyCoreProcess() {
		ExecutorManager.getInstance().clear();
	}
}
