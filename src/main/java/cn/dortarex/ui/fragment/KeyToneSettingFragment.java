/*
 * Mirrors one stored key-tone type onto two radio-style preferences. It also tells the application
 * to reload its key-tone setup when the type or the on/off switch changes. The radio list is
 * created in onCreate, filled in onActivityCreated and read by the change listener, which is
 * registered only while the fragment is resumed.
 */
package cn.dortarex.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import cn.dortarex.R;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.ui.widget.RadioPreference;

import java.util.ArrayList;
import java.util.List;

public class KeyToneSettingFragment extends PreferenceFragmentBase implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * 父选项
	 */
	public static final String PARENT_KEY_MUSIC_TYPE = "preference_parent_music_type";
	public static final String KEY_MUSIC_TYPE_1 = "preference_music_type_1";
	public static final String KEY_MUSIC_TYPE_2 = "preference_music_type_2";
	/**
	 * 按键音开关
	 */
	public static final String KEY_KEYTONE_SWITCH = "preference_key_tone_switch";
	/**
	 * Holds the two music-type radios, KEY_MUSIC_TYPE_1 first; it is filled each time
	 * onActivityCreated runs.
	 */
	private List mList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		RadioPreference sys = (RadioPreference) getPreferenceScreen()
				.findPreference(KEY_MUSIC_TYPE_1);
		RadioPreference cus = (RadioPreference) getPreferenceScreen()
				.findPreference(KEY_MUSIC_TYPE_2);
		mList.add(sys);
		mList.add(cus);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList();
		// 载入XML指定选项
		addPreferencesFromResource(R.xml.settings_key_tone);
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
		if (key.equals(PARENT_KEY_MUSIC_TYPE)) {
			String type = sharedPreferences.getString(key, null);
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				RadioPreference p = (RadioPreference) mList.get(i);
				if (p.getKey().equals(type)) {
					p.setChecked(true);
					// The reload runs only for the radio that matches, so a stored value matching
					// neither key unchecks both and triggers no reload.
					ECPApplication.getInstance().reloadKeyToneType();
				} else {
					p.setChecked(false);
				}
			}
		} else if (key.equals(KEY_KEYTONE_SWITCH)) {
			// A change to the switch alone also reloads, without touching the radios.
			ECPApplication.getInstance().reloadKeyToneType();
		}
	}
}
