/*
 * Static helpers that turn a number into an activity launch. callPhone builds an AuthBean for
 * DialLoadingActivity when cloud dial is on and the mode is ctd, and otherwise uses an ACTION_CALL
 * tel: intent. sendSMS chooses SendSMSActivity or an ACTION_SENDTO smsto: intent. Every launch
 * goes through start, so it also works from a context that is not an Activity.
 */
package cn.dortarex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.dortarex.model.bean.d.message.AuthBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.ui.fragment.activity.DialLoadingActivity;
import cn.dortarex.ui.fragment.activity.SendSMSActivity;
import cn.dortarex.ui.settinghelper.SettingUtility;

/**
 * 呼叫与发短信的入口：按设置走云呼叫（回拨 ctd，经 DialLoadingActivity）或系统拨号，
 * 云短信（SendSMSActivity）或系统短信。
 */
public class CallPhoneFragment {

	public static final String TAG = CallPhoneFragment.class.getSimpleName();

	/** 云呼叫（回拨）的请求方式 */
	public static final String MODE_CTD = "ctd";

	/**
	 * Defaults to ctd, so the cloud path depends only on the setting.
	 */
	public static void callPhone(Context context, String name, String number) {
		callPhone(context, name, number, MODE_CTD);
	}

	/**
	 * 设置为云呼叫时以 mode 指定的请求（"ctd" 回拨）呼叫，否则用系统拨号。
	 */
	public static void callPhone(Context context, String name, String number, String mode) {
		if (SettingUtility.cloudDial() && MODE_CTD.equals(mode)) {
			// 回拨：先呼叫绑定的接听号码，再接通被叫
			String answer = UserDao.getBindPhone(context, Session.getInstance().getAccount());
			AuthBean request = new AuthBean();
			request.setName(Session.getInstance().getAccount());
			// A missing bound phone is sent as an empty string rather than null.
			request.setValue(answer == null ? "" : answer);
			request.setType(number);
			request.setTag(name);

			Intent intent = new Intent(context, DialLoadingActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("phone", number);
			intent.putExtra("request", request);
			start(context, intent);
		} else {
			// ACTION_CALL dials at once, which needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			start(context, intent);
		}
	}

	/**
	 * 设置为云短信时打开 SendSMSActivity，否则打开系统短信。
	 */
	public static void sendSMS(Context context, String name, String number) {
		if (SettingUtility.cloudSendSMS()) {
			Intent intent = new Intent(context, SendSMSActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("phone", number);
			start(context, intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
			start(context, intent);
		}
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
