/*
 * Logs in through AppTestBase, opens the contacts tab and reads the cloud books' lists by laying
 * views out at a fixed phone size and collecting their visible texts. Screens fill in after the
 * sync, so every check goes through waitForText, which steps the main looper a second per poll.
 * Taps go through tapRow, which finds a row by its text and clicks it through its ListView. page()
 * switches the ViewPager and finds the tab fragment by its contact_type argument, and openedList()
 * finds by tag the list a tapped row opens, so main must be set before either runs.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.dortarex.AppStart;
import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.CloudContactsFragment;
import cn.dortarex.ui.fragment.CloudContactsListFragment;
import cn.dortarex.ui.fragment.CloudContactsTabFragment;
import cn.dortarex.ui.widget.SideBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The cloud books of the contacts tab, synced from the stand-in server: job 12, the enterprise
 * book's org tree with its breadcrumbs and pull to refresh, and the shared book's tab; job 13, the
 * personal cloud book's groups and contacts with the A-Z bar.
 */
public class BooksJobsTest extends AppTestBase {

	/**
	 * Set by each test from logIn and read by page() and openedList().
	 */
	private MainActivity main;

	/** The texts a view shows once laid out on a phone-sized screen. */
	private static List<String> texts(View view) {
		// Exact 480 by 4000 pixel specs give the view a fixed size, so a ListView creates child
		// rows for whatever fits.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		return AppStart.visibleTexts(view);
	}

	/** Waits until the view shows the text (the screens hear of synced rows within a few seconds). */
	private static void waitForText(final View view, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll also runs a second of looper time, so posted UI updates are applied
				// before the texts are read.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return texts(view).contains(text);
			}
		});
		// The message lists what was shown, in case the text never arrives.
		assertTrue(text + " not in " + texts(view), texts(view).contains(text));
	}

	/** Taps the list row that shows the text, a moment after the last tap (faster taps are dropped). */
	private static void tapRow(ListView list, String text) throws InterruptedException {
		Thread.sleep(300);
		// Laying the list out first makes its children reflect the current adapter data before
		// they are searched.
		texts(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (AppStart.visibleTexts(row).contains(text)) {
				// Children are only the rows on screen, so the adapter position is the first
				// visible position plus the child index.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The tab page of the contacts tab at the position (0 enterprise, 1 personal, 2 shared). */
	private CloudContactsTabFragment page(int position) {
		CloudContactsFragment contacts = (CloudContactsFragment) main.getSupportFragmentManager()
				.findFragmentByTag(CloudContactsFragment.TAG);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) contacts.getView()
				.findViewById(R.id.pager);
		// Switching pages and idling lets the pager create that page's fragment before the search
		// below.
		pager.setCurrentItem(position);
		idle();
		for (Fragment f : contacts.getChildFragmentManager().getFragments()) {
			// A page matches when its contact_type argument equals the requested position.
			if (f instanceof CloudContactsTabFragment && f.getArguments() != null
					&& f.getArguments().getInt("contact_type") == position) {
				return (CloudContactsTabFragment) f;
			}
		}
		throw new AssertionError("no page " + position);
	}

	private CloudContactsListFragment openedList() {
		// Returns null if no list has been opened yet; callers use it right after a tap.
		return (CloudContactsListFragment) main.getSupportFragmentManager()
				.findFragmentByTag(CloudContactsListFragment.TAG);
	}

	@Test
	public void enterpriseOrgTreeWithBreadcrumbsAndTheSharedBook() throws Exception {
		main = logIn("13800000001", "123456");
		main.findViewById(R.id.tab_contact).performClick();
		idle();
		// The enterprise page's own view is the list of top-level units.
		ListView roots = (ListView) page(0).getView();
		waitForText(roots, "广州总公司");

		tapRow(roots, "广州总公司");
		// Tapping a unit opens a CloudContactsListFragment, and later taps inside it update that
		// same fragment's list.
		CloudContactsListFragment org = openedList();
		waitForText(org.getListView(), "研发部");
		waitForText(org.getListView(), "陈总");
		tapRow(org.getListView(), "研发部");
		waitForText(org.getListView(), "李娜");
		// the breadcrumbs: 单位通讯录 > 广州总公司 > 研发部
		List<String> shown = texts(org.getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("单位通讯录", "> 广州总公司", "> 研发部")));

		// pull to refresh asks the server again and keeps the rows
		((cn.dortarex.ui.widget.PullToRefreshListViewPro) org.getListView()).clickRefresh();
		waitForText(org.getListView(), "王强");

		// Back closes the opened list so the pager is reachable again for the shared page.
		main.onBackPressed();
		idle();
		ListView shared = (ListView) page(2).getView();
		waitForText(shared, "合作伙伴");
	}

	@Test
	public void personalBookSyncsGroupsAndContactsWithTheLetterBar() throws Exception {
		main = logIn("13800000001", "123456");
		main.findViewById(R.id.tab_contact).performClick();
		idle();
		ListView books = (ListView) page(1).getView();
		waitForText(books, "个人云通讯录");
		tapRow(books, "个人云通讯录");
		CloudContactsListFragment pab = openedList();
		ListView list = pab.getListView();
		waitForText(list, "家人");
		waitForText(list, "朋友");
		tapRow(list, "朋友");
		waitForText(list, "老刘");
		waitForText(list, "小美");

		// the A-Z bar: sliding onto X selects 小美 (xiaomei)
		SideBar bar = pab.getSideBar();
		int x = Arrays.asList(bar.getLetters()).indexOf("X");
		// Aims at the middle of X's cell, with the bar's height split evenly among the letters.
		// For example, with 26 letters on a 520-pixel bar and X at index 23: y = 23.5 × 520 / 26 =
		// 470.
		float y = (x + 0.5f) * bar.getHeight() / bar.getLetters().length;
		// A down, then a move one pixel lower, both inside X's cell, as a finger sliding onto the
		// letter would.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y + 1, 0));
		// The adapter builds a fresh row for the selected position, so its texts can be read
		// without a layout pass.
		View selected = list.getAdapter().getView(list.getSelectedItemPosition(), null, list);
		assertTrue(AppStart.visibleTexts(selected).contains("小美"));
	}
}
