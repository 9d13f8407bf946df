/*
 * Keeps two radio-style preferences, cloud and local dialing, in step with one string preference
 * that names the chosen option. onCreate builds the list and loads the XML screen, and
 * onActivityCreated fills the list from that screen. Between onResume and onPause, the fragment
 * listens for changes to the shared preferences.
 */
package cn.dortarex.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import cn.dortarex.R;
import cn.dortarex.ui.widget.RadioPreference;

import java.util.ArrayList;
import java.util.List;

public class DialpadSettingFragment extends PreferenceFragmentBase implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * 父选项
	 */
	public static final String PARENT_KEY_DIAL_TYPE = "preference_parent_dial_type";
	/**
	 * 使用云端资源拨号配置项
	 */
	public static final String KEY_DIAL_TYPE_CLOUD = "preference_dial_type_cloud";
	/**
	 * 使用本地资源拨号配置项
	 */
	public static final String KEY_DIAL_TYPE_LOCAL = "preference_dial_type_local";
	/**
	 * Holds the cloud and local RadioPreference, in that order. It is created in onCreate so that
	 * it exists before onActivityCreated adds to it.
	 */
	private List mList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		RadioPreference cloud = (RadioPreference) getPreferenceScreen()
				.findPreference(KEY_DIAL_TYPE_CLOUD);
		RadioPreference loca = (RadioPreference) getPreferenceScreen()
				.findPreference(KEY_DIAL_TYPE_LOCAL);
		mList.add(cloud);
		mList.add(loca);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList();
		// 载入XML指定选项
		addPreferencesFromResource(R.xml.settings_dialpad);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the parent key drives the radios. Each radio is checked when its key equals the
		// stored value, so a missing (null) value unchecks both.
		if (key.equals(PARENT_KEY_DIAL_TYPE)) {
			String type = sharedPreferences.getString(key, null);
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				RadioPreference p = (RadioPreference) mList.get(i);
				if (p.getKey().equals(type)) {
					p.setChecked(true);
				} else {
					p.setChecked(false);
				}
			}
		}
	}
}
