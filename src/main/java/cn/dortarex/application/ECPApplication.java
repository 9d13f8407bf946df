/*
 * Application entry point that builds the shared data sources when created and exposes itself
 * through a static instance. onCreate feeds one IndexProvider into both the BufferCache behind the
 * list getters and the AppInitializer, then hands process-specific setup to AppLifecycle.
 * Shutdown, through onTerminate or exit, also goes through AppLifecycle. It also maps error codes
 * to toast messages and caches the key-tone setting.
 */
package cn.dortarex.application;

import cn.dortarex.R;
import cn.dortarex.app.component.AppInitializer;
import cn.dortarex.app.pinyin.BufferCache;
import cn.dortarex.app.pinyin.IndexProvider;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.cache.query.CallRecords;
import cn.dortarex.ui.settinghelper.SettingUtility;
import cn.dortarex.util.KeyToneType;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.core.application.BaseApplication;
import com.android.external.base.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口。
 */
public class ECPApplication extends BaseApplication {

	static private ECPApplication instance;

	static public ECPApplication getInstance() {
		return instance;
	}

	private AppInitializer componentManager;
	private KeyToneType keyToneType;
	private BufferCache dataSource;

	public AppInitializer getComponentManager() {
		return componentManager;
	}

	/**
	 * 全局错误消息提示.
	 */
	public boolean showErrorMessage(int errorCode) {
		// Each listed code has its own string; any other code, such as 500, falls to the generic
		// contact_fail message. The method returns true whatever the code.
		switch (errorCode) {
		case -1000:
			ToastUtil.showToastText(
					this,
					getResources().getString(R.string.timeout));
			break;
		case -1001:
			ToastUtil.showToastText(
					this,
					getResources().getString(R.string.socketchannel));
			break;
		case -1002:
			ToastUtil.showToastText(
					this,
					getResources().getString(R.string.pad_network_anomaly));
			break;
		case 450:
			ToastUtil.showToastText(
					this,
					getResources().getString(R.string.pad_fail));
			break;
		case 431:
			ToastUtil.showToastText(
					this,
					getResources().getString(R.string.eab_fail));
			break;
		case -1008:
			ToastUtil.showToastText(
					this,
					getResources().getString(R.string.not_net));
			break;
		default:
			ToastUtil.showToastText(
					this,
					getResources().getString(R.string.contact_fail));
			break;
		}
		return true;
	}

	/**
	 * onTerminate runs first, so the AppLifecycle teardown finishes before System.exit ends the
	 * process.
	 */
	public void exit() {
		onTerminate();
		System.exit(0);
	}

	public KeyToneType getKeyToneType() {
		// The setting is read once and cached; call reloadKeyToneType after it changes, or the old
		// value stays.
		if (keyToneType == null) {
			keyToneType = SettingUtility.getKeyToneType();
		}
		return keyToneType;
	}

	public void reloadKeyToneType() {
		this.keyToneType = SettingUtility.getKeyToneType();
	}

	public LinkedList getCopyOfList() {
		List hl = dataSource.getSmallBuffer().listAll();
		return new LinkedList(hl);
	}

	/**
	 * The list object returned by listAll is sorted in place and then returned.
	 */
	public List getNameSortedList() {
		List hl = dataSource.getSmallBuffer().listAll();
		Collections.sort(hl, new NameComparator());
		return hl;
	}

	public List getMergedSortedList() {
		List hl = dataSource.getMediumBuffer().listAll();
		// Tiny-buffer entries are appended to the medium-buffer list, and the combined list is
		// then ordered newest first.
		hl.addAll(dataSource.getTinyBuffer().listAll());
		Collections.sort(hl, new PriorityComparator());
		return hl;
	}

	public LinkedList getSecondaryList() {
		List hl = dataSource.getLargeBuffer().listAll();
		return new LinkedList(hl);
	}

	public LinkedList getTertiaryList() {
		List hl = dataSource.getXLargeBuffer().listAll();
		return new LinkedList(hl);
	}

	private class NameComparator implements Comparator<Contact> {

		/**
		 * 根据联系人姓名升序排列。
		 */
		@Override
		public int compare(Contact lhs, Contact rhs) {
			return lhs.getPrimaryName().compareTo(rhs.getPrimaryName());
		}
	}

	private class PriorityComparator implements Comparator<PageRequest> {

		/**
		 * 根据时间戳降序排列
		 */
		@Override
		public int compare(PageRequest lhs, PageRequest rhs) {
			// Timestamps sort in descending order: for 5 and 9, compare(5, 9) returns 1, so 9
			// comes first; equal timestamps return 0.
			return lhs.getTimestamp() == rhs.getTimestamp() ? 0 : lhs
					.getTimestamp() > rhs.getTimestamp() ? -1 : 1;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (AppConfig.isLogEnabled) {
			com.a.a.d.start(this);
		}
		// instance is set before AppLifecycle.onAppInit, so code that runs during init can call
		// getInstance; before onCreate it is null.
		instance = this;

		setTerminating(false);

		// The list getters read dataSource, so they need onCreate to have run first.
		IndexProvider iProvider = new IndexProvider(new CallRecords(true,
				null));
		dataSource = new BufferCache(iProvider);
		componentManager = new AppInitializer(iProvider);

		AppLifecycle.onAppInit(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logger.logDefault("app onTerminate");
		
		// The app is marked as terminating before AppLifecycle clears caches and persists the
		// session.
		setTerminating(true);

		AppLifecycle.onAppTerminate();
	}

}
