/*
 * Points each subclass's preferences at the file named by SettingUtility, and keeps that name
 * across recreation through the saved state.
 */
package cn.dortarex.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import cn.dortarex.ui.settinghelper.SettingUtility;

public class PreferenceFragmentBase extends PreferenceFragment {
	private static final String SHARED_PREFERENCES_NAME = "shared_preferences_name";
	
	private String mSharedPreferencesName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// A restored instance reuses its saved name rather than asking SettingUtility again.
		if (savedInstanceState == null) {
			mSharedPreferencesName = SettingUtility.getAccountSharedPreferencesName();
		} else {
			mSharedPreferencesName = savedInstanceState.getString(SHARED_PREFERENCES_NAME);
		}
		
		// Set here so that subclasses calling super.onCreate first load their XML against this
		// file.
		getPreferenceManager().setSharedPreferencesName(mSharedPreferencesName);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SHARED_PREFERENCES_NAME, mSharedPreferencesName);
	}
}
