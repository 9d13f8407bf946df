/*
 * Shows the account and settings list for the current user and routes remote actions to other
 * screens. onCreateView builds a bare ListView and onViewCreated attaches a MeAdapter to it.
 * onActivityCreated restarts a loader whose result fills the adapter and then calls loadImage,
 * which sends a remote request when no head image is stored locally. The host drives mIsShowed
 * through onShow and onHide, and that flag decides whether onPrepareOptionsMenu clears the menu.
 * The nested ViewEntry types are the row models, each tagged with a MeAdapter view type constant.
 */
package cn.dortarex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dortarex.R;
import cn.dortarex.base.ui.TFragment;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.d.message.ConfigBean;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.adapter.MeAdapter;
import cn.dortarex.ui.fragment.activity.AboutActivity;
import cn.dortarex.ui.fragment.activity.SettingNewActivity;
import cn.dortarex.ui.fragment.activity.SmsMessageActivity;
import cn.dortarex.ui.fragment.loader.MeSettingsLoader;

import java.util.ArrayList;

public class MyFragment extends TFragment implements FragmentCallbacks{

	public static final String TAG = MyFragment.class.getSimpleName();

	private ListView mListView;

	/**
	 * True while the host reports this fragment as visible. It starts true, so the menu is cleared
	 * before any onShow call.
	 */
	private boolean mIsShowed = true;

	MeAdapter mAdapter;

	// 调用MeSettingsLoader加载数据
	private LoaderManager.LoaderCallbacks loadMeSettings = new LoaderManager.LoaderCallbacks<ArrayList>() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new MeSettingsLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader loader, ArrayList data) {
            // Replaces all rows with the loaded list, redraws, then checks whether the head image
            // must be fetched.
            mAdapter.setAllEntries(data);
            mAdapter.notifyDataSetChanged();
            loadImage();
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

	@Override
    public int getID() {
		return 0;
	}

	/** 界面需要显示头像文件时 */
	public void loadImage() {
		// Reads the stored head image for the session account. A remote request is built only when
		// none is stored and a user is logged in, filling a ConfigBean from that user's title and
		// category.
		String account = Session.getInstance().getAccount();
		final byte[] path = UserDao.getHeadImage(getActivity(), account);
        if (path == null && Session.getInstance().getLoginUser() != null) {
			// 通联获取IMG
			ConfigBean config = new ConfigBean();
            config.setName(Session.getInstance().getLoginUser().getTitle());
            config.setValue(Session.getInstance().getLoginUser().getCategory());
			execute(config.toRemote());
		}

	}

	@Override
	public boolean canBack() {
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		getActionBar().setTitle(R.string.footbar_tools);
		// Loader id 0 is restarted rather than only initialized, so each activity creation reloads
		// the list instead of reusing an earlier result.
		getLoaderManager().restartLoader(0, null, loadMeSettings);
		getActionBarActivity().setSupportProgressBarIndeterminateVisibility(
				false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setId(android.R.id.list);
		list.setDivider(null);
		list.setFadingEdgeLength(0);
		list.setVerticalFadingEdgeEnabled(false);
		list.setHorizontalFadingEdgeEnabled(false);
		list.setVerticalScrollBarEnabled(false);
		list.setHorizontalScrollBarEnabled(false);
		list.setDrawSelectorOnTop(false);
		mListView = list;
		return list;
	}

	@Override
    public void onDoubleClick() {
	}

	@Override
    public void onHide() {
		mIsShowed = false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// While hidden, the menu is passed through unchanged.
		if (mIsShowed) {
			// 移除所有显示Menu
			menu.clear();
			super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	public void onReceive(Remote msg) {
		// Actions 150, 151 and 152 open AboutActivity, SettingNewActivity and SmsMessageActivity.
		// Action 10005 only redraws, and only when the adapter exists and already has rows.
		switch (msg.getAction()) {
		case 150: {
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		}
		case 151: {
			startActivity(new Intent(getActivity(), SettingNewActivity.class));
			break;
		}
		case 152: {
			startActivity(new Intent(getActivity(), SmsMessageActivity.class));
			break;
		}
		case 10005: {
			if (mAdapter != null && mAdapter.getCount() > 0) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 当窗口被显示时
	 */
	@Override
    public void onShow() {
		mIsShowed = true;
		// mIsShowed is set before this check, so the flag is correct even when the action bar
		// update is skipped for a fragment that is not attached.
		if (!isAdded() || isDetached()) {
			return;
		}
		getActionBar().setTitle(R.string.footbar_tools);
		getActionBarActivity().setSupportProgressBarIndeterminateVisibility(
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs before onActivityCreated starts the loader, so mAdapter exists when onLoadFinished
		// uses it.
		mAdapter = new MeAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	public static class ViewEntry {
		/**
		 * Set once by each subclass constructor from a MeAdapter view type constant.
		 */
		private final int viewTypeForAdapter;
		/**
		 * Defaults to false, and none of the subclasses here set it.
		 */
		protected boolean isEnabled = false;

		ViewEntry(int viewType) {
			this.viewTypeForAdapter = viewType;
		}

		/** 类型区分 */
		public int getViewType() {
			return this.viewTypeForAdapter;
		}

		/** 是否可逺择 */
		public boolean isEnabled() {
			return this.isEnabled;
		}
	}

	/** 带头像显示的条目 */
	public static class AccountViewEntry extends ViewEntry {
		public final String mAccount;
		public final String mNickName;
		public final String mContactType;
		public final String mAvatarUrl;

		public AccountViewEntry(String account, String nickname,
				String contactType,String avatarUrl) {
			super(MeAdapter.VIEW_TYPE_ACCOUNT_ENTRY);
			this.mAccount = account;
			this.mNickName = nickname;
			this.mContactType = contactType;
			this.mAvatarUrl=avatarUrl;
		}
	}

	/** 设置项：名称+图标的条目 */
	public static class SettingViewEntry extends ViewEntry {
		public final String mTitle;
		public final int mIconUrl;

		public SettingViewEntry(String title, int iconUrl) {
			super(MeAdapter.VIEW_TYPE_SETTING_ENTRY);
			this.mTitle = title;
			this.mIconUrl = iconUrl;
		}

		public void onClick() {
		}
	}

	/** 分隔项 */
	public static class SeparatorViewEntry extends ViewEntry {
		public SeparatorViewEntry() {
			super(MeAdapter.VIEW_TYPE_SEPARATOR_ENTRY);
		}
	}
}
