/*
 * Builds its whole layout in code: a FrameLayout holding a 40dp bar of breadcrumb TextViews on
 * top, the pull-to-refresh list under it, a centred progress bar shown while the list is hidden,
 * and optionally a 30dp index bar on the right. Each breadcrumb carries its department id and org
 * version as view tags. Subclasses read those tags in onClick after the trail has been cut back to
 * the clicked item. Whether the side bar exists is decided once per view creation, from
 * mIsShowSideBar.
 */
package cn.dortarex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.base.ui.TFragment;
import cn.dortarex.ui.widget.PullToRefreshListViewPro;
import cn.dortarex.ui.widget.SideBar;
import cn.dortarex.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带面包屑导航的列表Fragment：顶部是逐级的部门导航（根为 "-1"），下面是可下拉刷新的列表，可选右侧字母索引栏。
 * 点击某一级导航时先移除它后面的导航项，再交给子类的 onClick 处理。
 */
public abstract class BreadCrumbsFragment extends TFragment implements View.OnClickListener {

	/**
	 * Id tag of the first breadcrumb, whose org version tag is null.
	 */
	private static final String ROOT_ID = "-1";

	private PullToRefreshListViewPro mListView;
	private ProgressBar mProgressBar;
	private LinearLayout mNavigationBar;
	private HorizontalScrollView mNavigationScroll;
	private SideBar mSideBar;
	/**
	 * Read only in onCreateView, so setIsShwoSideBar must be called before the view is created.
	 */
	private boolean mIsShowSideBar = false;
	/**
	 * Parallel to the children of mNavigationBar; index 0 is the root.
	 */
	private final List<TextView> mNavigationItems = new ArrayList<TextView>();

	/** 根导航项的标题 */
	protected abstract String setNavigatRootTitle();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		int barHeight = ViewUtils.dpToPx(40);
		FrameLayout root = new FrameLayout(context);

		mListView = new PullToRefreshListViewPro(context);
		mListView.setId(android.R.id.list);
		// Forwards clicks to onListItemClick, which subclasses override.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The top margin keeps the list below the breadcrumb bar, which is added later and is
		// therefore drawn over the top of the frame.
		listParams.topMargin = barHeight;
		root.addView(mListView, listParams);

		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		root.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mNavigationScroll = new HorizontalScrollView(context);
		mNavigationScroll.setHorizontalScrollBarEnabled(false);
		mNavigationScroll.setBackgroundColor(0xFFF2F2F2);
		mNavigationBar = new LinearLayout(context);
		mNavigationBar.setOrientation(LinearLayout.HORIZONTAL);
		mNavigationScroll.addView(mNavigationBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		root.addView(mNavigationScroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight,
				Gravity.TOP));

		if (mIsShowSideBar) {
			mSideBar = new SideBar(context);
			FrameLayout.LayoutParams sideParams = new FrameLayout.LayoutParams(ViewUtils.dpToPx(30),
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
			sideParams.topMargin = barHeight;
			root.addView(mSideBar, sideParams);
			// Handed to the side bar; it starts hidden.
			TextView dialogText = new TextView(context);
			dialogText.setTextSize(40);
			dialogText.setGravity(Gravity.CENTER);
			dialogText.setVisibility(View.GONE);
			root.addView(dialogText, new FrameLayout.LayoutParams(ViewUtils.dpToPx(80), ViewUtils.dpToPx(80),
					Gravity.CENTER));
			mSideBar.setDialogText(dialogText);
		}

		// A recreated view starts a new trail, because the old TextViews belonged to the discarded
		// bar.
		mNavigationItems.clear();
		addNavigationView(ROOT_ID, null, setNavigatRootTitle());
		return root;
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
		// The side bar is linked only when it was created; without it, mSideBar stays null.
		if (mSideBar != null) {
			mSideBar.setListView(mListView);
		}
	}

	public void setListShown(boolean shown) {
		setListShownNoAnimation(shown);
	}

	public void setListShownNoAnimation(boolean shown) {
		mListView.setVisibility(shown ? View.VISIBLE : View.GONE);
		// Exactly one of the list and the progress bar is visible.
		mProgressBar.setVisibility(shown ? View.GONE : View.VISIBLE);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public SideBar getSideBar() {
		return mSideBar;
	}

	public void setIsShwoSideBar(boolean isShow) {
		mIsShowSideBar = isShow;
	}

	/**
	 * 在导航末尾加一级
	 */
	public void addNavigantionItem(String parentId, String id, String orgVersion, String name) {
		// The new item always goes after the current last one.
		addNavigationView(id, orgVersion, name);
	}

	/**
	 * 当前一级的上一级导航项，没有时返回null
	 */
	public View getPreviousNavigantionItem() {
		int size = mNavigationItems.size();
		// Example: with root, A and B in the trail, size 3 returns A at index 1; with only the
		// root, it returns null.
		return size >= 2 ? mNavigationItems.get(size - 2) : null;
	}

	private void addNavigationView(String id, String orgVersion, String name) {
		TextView item = new TextView(getActivity());
		item.setGravity(Gravity.CENTER_VERTICAL);
		int padding = ViewUtils.dpToPx(8);
		item.setPadding(padding, 0, padding, 0);
		// Only the first item, the root, has no "> " separator.
		item.setText(mNavigationItems.isEmpty() ? name : "> " + name);
		item.setTag(R.id.HorizontalScrollView_GroupID_key, id);
		item.setTag(R.id.HorizontalScrollView_OrgVersion_key, orgVersion);
		item.setOnClickListener(mNavigationClickListener);
		mNavigationItems.add(item);
		mNavigationBar.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Posted so the scroll runs after layout has measured the new item; scrolling right away
		// could stop short of it.
		mNavigationScroll.post(new Runnable() {
			@Override
			public void run() {
				mNavigationScroll.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	private final View.OnClickListener mNavigationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 移除被点击项之后的各级导航
			int index = mNavigationItems.indexOf(v);
			// Example: with [root, A, B, C] and A clicked, index is 1, and C then B are removed,
			// leaving [root, A]. Clicking the last item removes nothing, and so does an item
			// missing from the list (index -1).
			while (index >= 0 && mNavigationItems.size() > index + 1) {
				mNavigationBar.removeView(mNavigationItems.remove(mNavigationItems.size() - 1));
			}
			// Subclasses run after the trail is trimmed, so getPreviousNavigantionItem already
			// reflects the clicked level.
			BreadCrumbsFragment.this.onClick(v);
		}
	};
}
