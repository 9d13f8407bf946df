/*
 * Hosts three tab fragments in separate containers and switches between them by visibility, not by
 * fragment transactions. CONTAINERS, TAGS and mTabs share the index order 0 to 2, so one tab index
 * picks its container, its fragment tag and its button together. Tabs that implement
 * FragmentCallbacks get onShow, onHide and onDoubleClick, and a say in back presses. The current
 * index survives recreation through the saved state.
 */
package cn.dortarex.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.ui.fragment.CloudContactsFragment;
import cn.dortarex.ui.fragment.DialFragment;
import cn.dortarex.ui.fragment.FragmentCallbacks;
import cn.dortarex.ui.fragment.MyFragment;

/**
 * 主界面：底部栏（FotterBar）下的三个标签页，电话、通讯录、工具。
 */
public class MainActivity extends AppFragmentBaseActivity implements View.OnClickListener {

	public static final String TAG = MainActivity.class.getSimpleName();

	private static final String KEY_CURRENT_TAB = "current_tab";

	/** 每个标签页的容器，与标签按钮一一对应 */
	private static final int[] CONTAINERS = { R.id.dial_container, R.id.contacts_container, R.id.my_container };

	private static final String[] TAGS = { DialFragment.TAG, CloudContactsFragment.TAG, MyFragment.TAG };

	private View[] mTabs;

	private View mFotterBar;

	/**
	 * -1 means no tab has been shown yet, so the first selectTab sends onHide to nobody.
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mFotterBar = findViewById(R.id.fotter_bar);
		mTabs = new View[] { findViewById(R.id.tab_phone), findViewById(R.id.tab_contact), findViewById(R.id.tab_tools) };
		for (View tab : mTabs) {
			tab.setOnClickListener(this);
		}

		// After recreation the FragmentManager restores the three fragments itself; adding them
		// again would create duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.dial_container, new DialFragment(), DialFragment.TAG)
					.add(R.id.contacts_container, new CloudContactsFragment(), CloudContactsFragment.TAG)
					.add(R.id.my_container, new MyFragment(), MyFragment.TAG)
					.commit();
			// 电话页开始时显示拨号盘
			setDialpadIcon(true);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The saved index defaults to 0 when absent. Example: a state saved on the tools tab
		// reopens on index 2.
		super.onPostCreate(savedInstanceState);
		// 标签页的 onActivityCreated 已在 onStart 中执行，这里再显示当前页
		selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_CURRENT_TAB, 0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			if (mTabs[i] == v) {
				if (i == mCurrentTab) {
					// 再次点击当前标签（如电话页收起/展开拨号盘）
					FragmentCallbacks current = getTabFragment(i);
					if (current != null) {
						current.onDoubleClick();
					}
				} else {
					selectTab(i);
				}
				break;
			}
		}
	}

	/**
	 * 切换标签页：隐藏旧页并通知 onHide，显示新页并通知 onShow。
	 */
	final void selectTab(int index) {
		// No onHide is sent when the index is unchanged or nothing was shown yet, but onShow still
		// runs, so selecting the current tab again re-sends onShow.
		if (mCurrentTab >= 0 && mCurrentTab != index) {
			FragmentCallbacks old = getTabFragment(mCurrentTab);
			if (old != null) {
				old.onHide();
			}
		}
		mCurrentTab = index;
		for (int i = 0; i < CONTAINERS.length; i++) {
			findViewById(CONTAINERS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
			mTabs[i].setSelected(i == index);
		}
		FragmentCallbacks current = getTabFragment(index);
		if (current != null) {
			current.onShow();
		}
		// Rebuilds the options menu for the newly visible tab.
		supportInvalidateOptionsMenu();
	}

	private FragmentCallbacks getTabFragment(int index) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(TAGS[index]);
		// Null when the tag has no fragment or the fragment lacks FragmentCallbacks; every caller
		// checks for null.
		return (f instanceof FragmentCallbacks) ? (FragmentCallbacks) f : null;
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	@Override
	public void onBackPressed() {
		// 搜索等叠加页由返回栈退出；否则先由当前标签页处理（收起拨号盘、返回上级部门）
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			FragmentCallbacks current = getTabFragment(mCurrentTab);
			// canBack false means the tab consumed the press and the activity stays; while a
			// back-stack entry exists, the tab is never asked.
			if (current != null && !current.canBack()) {
				return;
			}
		}
		super.onBackPressed();
	}

	public void hideFotterBar() {
		mFotterBar.setVisibility(View.GONE);
	}

	public void showFotterBar() {
		mFotterBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 电话标签的图标随拨号盘显示/隐藏而变化
	 */
	public void setDialpadIcon(boolean isShow) {
		// Uses the activated state of the phone tab's button, which leaves selected free for the
		// current-tab highlight.
		mTabs[0].setActivated(isShow);
	}

	@Override
	public void onBind(boolean on) {
	}

	@Override
	protected void onReceive(Message msg) {
	}
}
