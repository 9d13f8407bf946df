/*
 * Shows the contacts screen as a tab strip over a view pager whose tabs depend on the current
 * session's account and contact permissions. Once the view exists, onViewCreated wires the adapter
 * and calls updateView, which rebuilds the tab list; a remote action 106 triggers the same rebuild
 * later. A visibility flag set by onShow and onHide decides whether the options menu is inflated.
 * The search menu item stacks a search fragment over the contacts container, and the home item or
 * back handling removes it again.
 */
package cn.dortarex.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.dortarex.R;
import cn.dortarex.base.ui.TFragment;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;
import cn.dortarex.ui.widget.PagerSlidingTabStrip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面通讯录Fragment
 * 
 */

public class CloudContactsFragment extends TFragment implements
		FragmentCallbacks {

	/** LOG TAG */
	public static final String TAG = CloudContactsFragment.class
			.getSimpleName();

	private PagerSlidingTabStrip mIndicator;
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;

	/**
	 * Guards updateView so a rebuild and the check-and-set of mCanUpdate happen as one step.
	 */
	private Object mLock = new Object();
	private boolean mCanUpdate = false;

	/**
	 * Starts true so the menu is inflated on first creation before any onShow call.
	 */
	private boolean mIsShowed = true;

	public CloudContactsFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// The title is set only when hosted by MainActivity; in other hosts the action bar title
		// is left unchanged.
		if (getActivity() instanceof MainActivity) {
			getActionBar().setTitle(R.string.footbar_contact);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// While hidden by onHide, no menu items are added, so the search item disappears until
		// onShow sets the flag again.
		if (mIsShowed) {
			inflater.inflate(R.menu.cloud_menu2, menu);
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_cloud, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean canBack() {
		// The back decision is delegated to the list fragment found by tag in the activity's
		// manager; with no such fragment, back is always allowed.
		CloudContactsListFragment contactsListFragment = (CloudContactsListFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						CloudContactsListFragment.TAG);
		if (contactsListFragment != null) {
			return contactsListFragment.canBack();
		} else {
			return true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field by reflection after
			// detaching; if the field is missing or inaccessible, detaching fails with a
			// RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 双击事件
	 */
	@Override
	public void onDoubleClick() {
	}

	@Override
	public void onHide() {
		mIsShowed = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			FragmentManager fragmentManager = getFragmentManager();
			// The back stack is popped only when it has entries; otherwise the home press falls
			// through to the default handling below.
			if (fragmentManager.getBackStackEntryCount() > 0) {

				fragmentManager.popBackStack();
				return true;
			}
			//$FALL-THROUGH$;
		default:
			return super.onOptionsItemSelected(item);
		case R.id.action_search:
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).hideFotterBar();
			} else if (getActivity() instanceof ContactsPickerActivity) {
				((ContactsPickerActivity) getActivity()).dismissPopupTips();
			}
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			// Both search variants are added under the same tag, so lookups by that tag find
			// whichever one the host received.
			transaction
					.add(R.id.contacts_container,
							getActivity() instanceof ContactsPickerActivity ? new CloudSearchChoiceFragement()
									: new CloudSearchFragement(),
							CloudSearchFragement.TAG);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Back-stacking the transaction lets the home branch above, or the back key, remove
			// the search fragment.
			transaction.addToBackStack(null);
			transaction.commit();
			return true;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onReceive(Remote r) {
		switch (r.getAction()) {
		case 106:
			// 更新通讯录界面
			updateView();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onShow() {
		mIsShowed = true;
		// Skips action bar work when the fragment is not attached to an activity, since the action
		// bar comes from the host.
		if (isAdded() && !isDetached()) {
			getActionBar().setTitle(R.string.footbar_contact);
			getActionBarActivity()
					.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		mIndicator.setShouldExpand(true);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mAdapter = new MyPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		mCanUpdate = true;
		updateView();
	}

	/**
	 * The first call only sets mCanUpdate, unless onViewCreated has already set it. Every call
	 * after that rebuilds the tabs once the view exists, so a 106 broadcast arriving before the
	 * view exists changes nothing.
	 */
	private void updateView() {
		synchronized (mLock) {
			if (mCanUpdate && mAdapter != null) {
				List<TabBean> data = new ArrayList<TabBean>();
				// Tab positions come from the list size, so positions stay contiguous while types
				// stay fixed. Example: without account permission but with contact permission, the
				// tabs are position 0 with type 1 and position 1 with type 2.
				if (Session.getInstance().canManageAccounts()) {
					data.add(new TabBean(data.size(), "单位通讯录", 0));
				}
				data.add(new TabBean(data.size(), "私人通讯录", 1));
				if (Session.getInstance().canManageContacts()) {
					data.add(new TabBean(data.size(), "共享通讯录", 2));
				}
				mAdapter.setDataItem(data);
				// Setting the adapter again makes the pager repopulate its pages from the new
				// list; the strip is then told to redraw its tabs.
				mPager.setAdapter(mAdapter);
				mIndicator.notifyDataSetChanged();
			} else {
				mCanUpdate = true;
			}
		}
	}

	@Override
	public int getID() {
		return 0;
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		private List<TabBean> mItems = new ArrayList<TabBean>();
		private int mSize = 0;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter names cached child fragments by this id, so using the type
			// keeps each tab tied to its own fragment even when other tabs appear or disappear.
			return mItems.get(position).type;
		}

		@Override
		public String getPageTitle(int position) {
			return mItems.get(position).title;
		}

		@Override
		public int getCount() {
			// The count comes from mSize, which setDataItem updates together with mItems, so it
			// always matches the list that positions index into.
			return mSize;
		}

		public void setDataItem(List<TabBean> items) {
			mItems.clear();
			mItems.addAll(items);
			mSize = mItems.size();
		}

		@Override
		public Fragment getItem(int position) {
			int type = mItems.get(position).type;
			// Each page is built from its tab's title and type; the type selects which address
			// book the tab fragment shows.
			return CloudContactsTabFragment.newInstance(getPageTitle(position),
					type);
		}
	}

	public static class TabBean {
		int position;
		String title;
		int type;

		TabBean(int position, String title, int type) {
			this.position = position;
			this.title = title;
			this.type = type;
		}
	}

	public boolean isShowed() {
		return mIsShowed;
	}
}
