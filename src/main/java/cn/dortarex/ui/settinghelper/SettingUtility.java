/*
 * Reads and writes per-account settings kept in a preferences file named after the session account
 * plus "_preferences". A few values shared by all accounts (first start, current account name,
 * scan camera size) go through SettingHelper into the default preferences instead. Several "is
 * first" methods read a flag that defaults to true and store false on their first call, so each
 * returns true only once per account. The upgrade methods loop over a given account list and
 * rewrite the older dial and SMS keys into the parent keys read by cloudDial and cloudSendSMS. The
 * context always comes from ECPApplication.getInstance().
 */
package cn.dortarex.ui.settinghelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.util.KeyToneType;

import java.util.List;

public class SettingUtility {

	/**
	 * These CONF_FIRST keys live in each account's own file, so each account sees every tip once.
	 */
	public static final String CONF_FIRST_CLOUD_CALL_PHONE = "first_cloud_call_phone";
	public static final String CONF_FIRST_CLOUD_SEND_SMS = "first_cloud_send_sms";
	public static final String CONF_FIRST_LOACL_CALL_PHONE = "first_loacl_call_phone";
	public static final String CONF_FIRST_LOACL_SEND_SMS = "first_loacl_send_sms";
	public static final String CONF_FIRST_SHOW_MENU = "conf_first_show_menu";
	public static final String CONF_FIRST_SHOW_SEARCH_TIPS = "conf_first_show_search_tips";
	public static final String CONF_FIRST_SHOW_SMS = "conf_first_show_sms";
	public static final String CONF_FIRST_SHOW_SWAP = "conf_first_show_swap";
	/**
	 * Camera size and the two keys below are stored in the default preferences via SettingHelper,
	 * not per account.
	 */
	private static final String CONF_SCAN_CAMERA_HEIGHT = "scan_camera_height";
	private static final String CONF_SCAN_CAMERA_WIDTH = "scan_camera_width";

	private static final String CURRENT_ACCOUNT_NAME = "current_account_name";
	private static final String FIRSTSTART = "firststart";

	public static final String KEY_PLAY_BEEP = "preferences_play_beep";
	public static final String KEY_VIBRATE = "preferences_vibrate";
	public static final String LAST_ACCOUNT = "CACHE1";

	private SettingUtility() {

	}

	/**
	 * True when the parent dial type holds the cloud value or is absent, so cloud dialing is the
	 * default. Any other stored string, such as the local value written by the upgrades, gives
	 * false.
	 */
	public static boolean cloudDial() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);

		return "preference_dial_type_cloud".equals(sharedPreferences.getString("preference_parent_dial_type", "preference_dial_type_cloud"));
	}

	/**
	 * Same rule as cloudDial, applied to the SMS parent key.
	 */
	public static boolean cloudSendSMS() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);

		return "preference_sms_type_cloud".equals(sharedPreferences.getString("preference_parent_sms_type", "preference_sms_type_cloud"));
	}

	/**
	 * Returns true on the first call after install or after resetFirstStart; that call stores
	 * false, so later calls return false.
	 */
	public static boolean firstStart() {

		boolean isFirst = SettingHelper.getSharedPreferences(getContext(), FIRSTSTART, Boolean.valueOf(true));

		if (isFirst) {
			SettingHelper.setEditor(getContext(), FIRSTSTART, Boolean.valueOf(false));
		}

		return isFirst;
	}

	/**
	 * Example: session account "abc" gives the file "abc_preferences"; a null account gives
	 * "null_preferences" through string concatenation.
	 */
	public static String getAccountSharedPreferencesName() {

		String accountName = Session.getInstance().getAccount();

		return getSharedPreferencesName(accountName);
	}

	private static Context getContext() {

		return ECPApplication.getInstance();
	}

	public static String getCurrentAccountName() {

		// Returns the empty string when no name was ever saved.
		String name = SettingHelper.getSharedPreferences(getContext(), CURRENT_ACCOUNT_NAME, "");

		return name;

	}

	/**
	 * The switch defaults to on and the music type to type 2, so an account with no settings gets
	 * FOR_ALICE. Type 1 gives SYSTEM, and a switched-off tone or any other stored string gives
	 * NONE.
	 */
	public static KeyToneType getKeyToneType() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		boolean switchValue = sharedPreferences.getBoolean("preference_key_tone_switch", true);

		if (switchValue) {

			String keyTone = sharedPreferences.getString("preference_parent_music_type", "preference_music_type_2");

			if ("preference_music_type_1".equals(keyTone)) {

				return KeyToneType.SYSTEM;
			} else if ("preference_music_type_2".equals(keyTone)) {

				return KeyToneType.FOR_ALICE;
			}
		}

		return KeyToneType.NONE;
	}

	public static Point getScanCameraResolution() {

		// Both values default to 0, so a size that was never saved comes back as (0, 0).
		int width = SettingHelper.getSharedPreferences(getContext(), CONF_SCAN_CAMERA_WIDTH, 0);
		int height = SettingHelper.getSharedPreferences(getContext(), CONF_SCAN_CAMERA_HEIGHT, 0);

		return new Point(width, height);
	}

	private static String getSharedPreferencesName(String accountName) {

		return accountName + "_preferences";
	}

	public static boolean isFirstCloudDial() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		// Read-once flag: the first call sees the default true and commits false, so every later
		// call for this account returns false. The seven isFirst methods below all work the same
		// way, each with its own key.
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_CLOUD_CALL_PHONE, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_CLOUD_CALL_PHONE, false).commit();
		}

		return isFirst;
	}

	public static boolean isFirstCloudSMS() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_CLOUD_SEND_SMS, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_CLOUD_SEND_SMS, false).commit();
		}

		return isFirst;
	}

	public static boolean isFirstLocalDial() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_LOACL_CALL_PHONE, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_LOACL_CALL_PHONE, false).commit();
		}

		return isFirst;
	}

	public static boolean isFirstLocalSMS() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_LOACL_SEND_SMS, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_LOACL_SEND_SMS, false).commit();
		}

		return isFirst;
	}

	public static boolean isFirstShowMenu1() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_SHOW_MENU, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_SHOW_MENU, false).commit();
		}

		return isFirst;
	}

	public static boolean isFirstShowSMSGroup() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_SHOW_SMS, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_SHOW_SMS, false).commit();
		}

		return isFirst;
	}

	public static boolean isFirstShowSlide() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		// Backed by the swap key, not a key named after slides.
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_SHOW_SWAP, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_SHOW_SWAP, false).commit();
		}

		return isFirst;
	}

	public static boolean isFirstUseSearch() {

		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		// Backed by the search tips key.
		boolean isFirst = sharedPreferences.getBoolean(CONF_FIRST_SHOW_SEARCH_TIPS, true);

		if (isFirst) {

			sharedPreferences.edit().putBoolean(CONF_FIRST_SHOW_SEARCH_TIPS, false).commit();
		}

		return isFirst;
	}

	public static void resetFirstStart() {

		// Stores true again, so the next firstStart call returns true once more.
		SettingHelper.setEditor(getContext(), FIRSTSTART, Boolean.valueOf(true));
	}

	public static void setCurrentAccountBindAnswer(String answer) {

		// Written to the current account's file, not the default preferences.
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(getAccountSharedPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("preference_change_bind_answer", answer).commit();
	}

	public static void setCurrentAccountName(String accountName) {

		SettingHelper.setEditor(getContext(), CURRENT_ACCOUNT_NAME, accountName);
	}

	public static void setScanCameraResolution(Point point) {

		// Two separate commits, width first; a failure between them can leave only the width
		// updated.
		SettingHelper.setEditor(getContext(), CONF_SCAN_CAMERA_WIDTH, point.x);
		SettingHelper.setEditor(getContext(), CONF_SCAN_CAMERA_HEIGHT, point.y);
	}

	/**
	 * 升级到3.0的配置升级逻辑
	 */
	public static void upgradePreferences30(List<String> lastAccountList, Context context) {

		// 根据帐号列表，遍历所有配置文件
		for (String accountName : lastAccountList) {

			// Uses the passed context and the listed account names rather than the session
			// account; an empty list changes nothing.
			SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferencesName(accountName), Context.MODE_PRIVATE);

			// 升级短信
			if (!"0".equals(sharedPreferences.getString("preference_sms_type", "0"))) {

				sharedPreferences.edit()
								.putString("preference_sms_type", "0")
								.putBoolean("preference_sms_type_cloud", false)
								.putBoolean("preference_sms_type_local", true)
								.commit();
			}

			// 升级电话
			if (!"0".equals(sharedPreferences.getString("preference_dial_type", "0"))) {

				sharedPreferences.edit()
								.putString("preference_dial_type", "0")
								.putBoolean("preference_dial_type_cloud", false)
								.putBoolean("preference_dial_type_local", true)
								.commit();
			}

		}

	}

	/**
	 * 从3.0升级到3.5的逻辑
	 */
	public static void upgradePreferences30To35(List<String> lastAccountList, Context context) {

		for (String accountName : lastAccountList) {

			SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferencesName(accountName), Context.MODE_PRIVATE);

			// 升级短信
			if (!"0".equals(sharedPreferences.getString("preference_sms_type", "0"))) {

				sharedPreferences.edit()
								.putString("preference_sms_type", "0")
								.putString("preference_parent_sms_type", "preference_sms_type_local")
								.putBoolean("preference_sms_type_cloud", false)
								.putBoolean("preference_sms_type_local", true)
								.commit();
			}

			// 升级呼叫
			if (!"0".equals(sharedPreferences.getString("preference_dial_type", "0"))) {

				sharedPreferences.edit()
								.putString("preference_dial_type", "0")
								.putString("preference_parent_dial_type", "preference_dial_type_local")
								.putBoolean("preference_dial_type_cloud", false)
								.putBoolean("preference_dial_type_local", true)
								.commit();
			}
		}

	}

	/**
	 * 从3.1 升级到3.5的逻辑
	 */
	public static void upgradePreferences31To35(List<String> lastAccountList, Context context) {

		for (String accountName : lastAccountList) {

			SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferencesName(accountName), Context.MODE_PRIVATE);
			// The trigger here is the local boolean (default false), not the old string. Example:
			// local true with parent set to cloud becomes parent local, so cloudSendSMS turns
			// false.
			boolean maybeWrong = sharedPreferences.getBoolean("preference_sms_type_local", false);

			if (maybeWrong) {

				sharedPreferences.edit()
								.putString("preference_parent_sms_type", "preference_sms_type_local")
								.putBoolean("preference_sms_type_cloud", false)
								.putBoolean("preference_sms_type_local", true)
								.commit();
			}

			// The dial check is independent of the SMS result above.
			maybeWrong = sharedPreferences.getBoolean("preference_dial_type_local", false);

			if (maybeWrong) {

				sharedPreferences.edit()
								.putString("preference_parent_dial_type", "preference_dial_type_local")
								.putBoolean("preference_dial_type_cloud", false)
								.putBoolean("preference_dial_type_local", true)
								.commit();
			}
		}

	}

}
