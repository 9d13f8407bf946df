/*
 * Builds the list of entries for the "me" page in the background and hands it to the loader's
 * client. The list holds an account entry filled from Session, then three setting entries, each
 * followed by a separator. Clicking a setting entry sends a new Remote through RemoteManager. The
 * last result is cached in mMeSettings: onStartLoading redelivers it and reloads only when nothing
 * is cached or the content changed, and onReset drops it.
 */
package cn.dortarex.ui.fragment.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import cn.dortarex.R;
import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.fragment.MyFragment;

import java.util.ArrayList;

/**
 * “我”页面设置项列表的Loader
 */
public class MeSettingsLoader extends AsyncTaskLoader<ArrayList<?>> {

    public static final String TAG = MeSettingsLoader.class.getSimpleName();

    /**
     * Last list handed to deliverResult; null means nothing has loaded yet or the loader was
     * reset, which makes onStartLoading force a load.
     */
    private ArrayList<?> mMeSettings;

    public MeSettingsLoader(Context context) {
        super(context);
    }

    /**
     * The result is cached even while the loader is stopped, so a later start can hand it back
     * without running loadInBackground again.
     */
    @Override
    public void deliverResult(ArrayList<?> mMeSettings) {

        this.mMeSettings = mMeSettings;

        if (isStarted()) {
            super.deliverResult(mMeSettings);
        }

    }

    /**
     * Runs on a worker thread and returns seven entries in order: account, then three settings,
     * each followed by a separator.
     */
    @Override
    public ArrayList<?> loadInBackground() {

        ArrayList<Object> meSettings = new ArrayList<Object>();
        String telCode = Session.getInstance().getAccount();
        // Needs a logged-in user, because a null from getLoginUser() would throw
        // NullPointerException here.
        String name = Session.getInstance().getLoginUser().getAuthor();
        String call = Session.getInstance().getLoginUser().getCode();

        meSettings.add(new MyFragment.AccountViewEntry(telCode, name, "企业联系人", call));

        meSettings.add(new MyFragment.SettingViewEntry("短信群发", R.drawable.icon_msg) {

            @Override
            public void onClick() {

                // Each click builds a fresh Remote; the three entries differ only in their action
                // value (152, 151, 150), and all use what 300.
                Remote remote = new Remote();

                remote.setWhat(300);
                remote.setAction(152);
                RemoteManager.getInstance().send(remote);
            }
        });
        meSettings.add(new MyFragment.SeparatorViewEntry());
        meSettings.add(new MyFragment.SettingViewEntry("设置", R.drawable.icon_setting) {

            @Override
            public void onClick() {

                Remote remote = new Remote();

                remote.setWhat(300);
                remote.setAction(151);
                RemoteManager.getInstance().send(remote);
            }
        });
        meSettings.add(new MyFragment.SeparatorViewEntry());
        meSettings.add(new MyFragment.SettingViewEntry("关于", R.drawable.icon_more) {

            @Override
            public void onClick() {

                Remote remote = new Remote();

                remote.setWhat(300);
                remote.setAction(150);
                RemoteManager.getInstance().send(remote);
            }
        });
        meSettings.add(new MyFragment.SeparatorViewEntry());

        return meSettings;
    }

    @Override
    protected void onReset() {
        super.onReset();

        // We need to be sure the loader is stopped
        cancelLoad();

        // With the cache cleared, the next onStartLoading forces a fresh load.
        mMeSettings = null;
    }

    @Override
    protected void onStartLoading() {

        // Example: on the first start the cache is null, so nothing is delivered and forceLoad
        // runs. After a stop and a new start, the cached list is delivered again, and no reload
        // happens unless onContentChanged was called.
        if (mMeSettings != null) {
            deliverResult(mMeSettings);
        }

        if (takeContentChanged() || mMeSettings == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {

        // Only the running background load is cancelled; the cached list is kept for the next
        // start.
        cancelLoad();
    }
}
