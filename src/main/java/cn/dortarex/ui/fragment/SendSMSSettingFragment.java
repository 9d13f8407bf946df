/*
 * Ties the cloud and local SMS-sending radios to one stored string preference, so only the radio
 * whose key matches that value shows as checked. The radios are collected after the XML screen is
 * loaded. The change listener runs only between onResume and onPause.
 */
package cn.dortarex.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import cn.dortarex.R;
import cn.dortarex.ui.widget.RadioPreference;

import java.util.ArrayList;
import java.util.List;

public class SendSMSSettingFragment extends PreferenceFragmentBase implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * 父选项
     */
    public static final String PARENT_KEY_SMS_TYPE = "preference_parent_sms_type";
    /**
     * 使用云端资源发送短信配置项
     */
    public static final String KEY_SMS_TYPE_CLOUD = "preference_sms_type_cloud";
    /**
     * 使用本地资源发送短信配置项
     */
    public static final String KEY_SMS_TYPE_LOCAL = "preference_sms_type_local";

    /**
     * Cloud radio first, then local. It is created in onCreate, ahead of onActivityCreated, which
     * adds both.
     */
    private List mList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RadioPreference cloud = (RadioPreference) getPreferenceScreen().findPreference(
                KEY_SMS_TYPE_CLOUD);
        RadioPreference loca = (RadioPreference) getPreferenceScreen().findPreference(
                KEY_SMS_TYPE_LOCAL);
        mList.add(cloud);
        mList.add(loca);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList();
        // 载入XML指定选项
        addPreferencesFromResource(R.xml.settings_send_sms);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause to match the registration in onResume, so no callbacks reach a
        // paused fragment.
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
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys, including the radios' own keys, are ignored here.
        if (key.equals(PARENT_KEY_SMS_TYPE)) {
            String type = sharedPreferences.getString(key, null);
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                RadioPreference p = (RadioPreference) mList.get(i);
                // getKey() is the receiver, so a null stored value unchecks both radios instead of
                // throwing.
                if (p.getKey().equals(type)) {
                    p.setChecked(true);
                } else {
                    p.setChecked(false);
                }
            }
        }
    }
}
