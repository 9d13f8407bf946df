/*
 * Drives the contacts tab under Robolectric's main looper. After logging in, it opens the search
 * fragment through the contacts fragment's search item. It then lets both looper time and real
 * time pass so the synced books reach the caches, types a query, and waits until the list shows
 * the match. The two private helpers lay the list out at a fixed size before reading it, so the
 * asserts compare what a user would see rather than adapter data.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import cn.dortarex.AppStart;
import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.CloudContactsFragment;
import cn.dortarex.ui.fragment.CloudSearchFragement;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Job 15, contact search from the contacts tab: the local search over the cached books with the
 * match highlighted, and the cloud search (`eabsearch`) from the list's footer button.
 */
public class SearchJobsTest extends AppTestBase {

	/**
	 * Measures and lays the view out at 480 by 4000 pixels with EXACTLY specs before its texts are
	 * read. A ListView that has not been laid out has no child rows, so without this step the list
	 * would read as empty. The tall height gives room for every row of these short result lists.
	 */
	private static List<String> texts(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		return AppStart.visibleTexts(view);
	}

	/**
	 * Depth-first search that checks a view before its children and returns the first TextView
	 * whose whole text equals the argument, or null when none does.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void localSearchThenCloudSearch() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		main.findViewById(R.id.tab_contact).performClick();
		idle();
		CloudContactsFragment contacts = (CloudContactsFragment) main.getSupportFragmentManager()
				.findFragmentByTag(CloudContactsFragment.TAG);
		// The search screen is opened by calling the options-item handler directly, so no action
		// bar menu has to be inflated or clicked.
		contacts.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		idle();
		final CloudSearchFragement search = (CloudSearchFragement) main.getSupportFragmentManager()
				.findFragmentByTag(CloudSearchFragement.TAG);
		final ListView list = (ListView) search.getView().findViewById(R.id.cloud_search_list);
		// the caches hear of the synced books within the notifier's gathering window
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// Each round moves the looper clock on by a second and also lets real time pass. Work
			// on other threads can then post to the main looper between rounds.
			Thread.sleep(200);
		}

		search.onQueryTextChange("李");
		// The condition lays the list out again on every check, so rows filled in after the query
		// are seen.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(list).contains("李娜");
			}
		});
		// Texts come in view order: one result row (call action, name, its spelling, SMS action)
		// and then the footer's cloud search button.
		assertEquals(Arrays.asList("呼叫", "李娜", "LiNa", "短信", "云端搜索"), texts(list));
		// the matched character is highlighted
		Spanned name = (Spanned) findText(list, "李娜").getText();
		// Exactly one ForegroundColorSpan overlaps the first character, the one the one-character
		// query matched.
		assertEquals(1, name.getSpans(0, 1, ForegroundColorSpan.class).length);

		// the footer's cloud search asks the server (eabsearch) and shows its answer instead
		search.getView().findViewById(R.id.search_btn).performClick();
		// The footer is removed once the server's answer is shown, and this wait keys on that.
		// Afterwards the adapter holds one entry, and its row shows no spelling line.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getFooterViewsCount() == 0;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("呼叫", "李娜", "短信"), texts(list));
	}
}
