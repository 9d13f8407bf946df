/*
 * Checks MainActivity after a login through AppTestBase helpers: the tab bar switching containers
 * and action bar titles, the dial pad inside DialFragment, the call log list and its row click,
 * the contacts tab with an empty permission map, and the first-run guide dialog across recreation.
 * Each test stores its screen in main, so shown can test a view's visibility by id.
 */
package cn.dortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.jobs.CallLogJobsTest.SystemCallLog;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.ui.adapter.CallRecordAdapter;
import cn.dortarex.ui.fragment.DialFragment;
import cn.dortarex.ui.fragment.DialpadFragment;
import cn.dortarex.ui.fragment.UserGuideDialogFragment;
import cn.dortarex.ui.fragment.activity.DialLoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The main screen after a login through the login screen: three tabs under the footer bar, the
 * dial pad of the phone tab, and the call log whose row places a cloud call through
 * DialLoadingActivity; the contacts tab before the permissions are stored; the first-run guide.
 */
public class MainActivityTest extends AppTestBase {

	private MainActivity main;

	private boolean shown(int id) {
		// True only for VISIBLE; INVISIBLE and GONE both count as hidden.
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void threeTabsUnderTheFooterBarSwitch() throws Exception {
		main = logIn("13800000002", "654321");
		assertTrue(shown(R.id.fotter_bar));
		// The phone tab is the one selected at start, and its title is in the action bar.
		assertTrue(shown(R.id.dial_container));
		assertEquals(main.getString(R.string.footbar_phone), main.getSupportActionBar().getTitle());

		main.findViewById(R.id.tab_contact).performClick();
		idle();
		assertTrue(shown(R.id.contacts_container));
		assertTrue(!shown(R.id.dial_container));
		assertEquals(main.getString(R.string.footbar_contact), main.getSupportActionBar().getTitle());

		main.findViewById(R.id.tab_tools).performClick();
		idle();
		assertTrue(shown(R.id.my_container));
		assertEquals(main.getString(R.string.footbar_tools), main.getSupportActionBar().getTitle());
		ListView tools = (ListView) main.findViewById(R.id.my_container).findViewById(android.R.id.list);
		// The tools list has at least one row once its tab shows.
		assertTrue(tools.getAdapter().getCount() > 0);
	}

	@Test
	public void theContactsTabOpensBeforeThePermissionsAreStored() throws Exception {
		signedIn("13800000002", "李娜");
		// the screen's session until the permission reply is stored: an empty map
		Session.getInstance().getAccountInfo().setPermissions(new HashMap());
		// Built directly rather than through the login screen, so the session set above is the one
		// it reads.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_contact).performClick();
		idle();
		assertTrue(shown(R.id.contacts_container));
	}

	@Test
	public void phoneTabShowsTheDialPad() throws Exception {
		main = logIn("13800000002", "654321");

		DialFragment dial = (DialFragment) main.getSupportFragmentManager().findFragmentByTag(DialFragment.TAG);
		// The pad is a child fragment of DialFragment, found under the tag dialpad.
		DialpadFragment pad = (DialpadFragment) dial.getChildFragmentManager().findFragmentByTag("dialpad");
		assertTrue(pad.isVisible());
		// a key adds its digit on release; re-tapping the phone tab hides and shows the pad
		View one = pad.getView().findViewById(R.id.one);
		one.setPressed(true);
		one.setPressed(false);
		assertEquals("1", ((EditText) pad.getView().findViewById(R.id.digits)).getText().toString());
		View phoneTab = main.findViewById(R.id.tab_phone);
		// A tap on the already selected phone tab toggles the pad: the first tap hides it and
		// clears the tab's activated state, and the second restores both.
		phoneTab.performClick();
		idle();
		assertTrue(!pad.isVisible());
		assertTrue(!phoneTab.isActivated());
		phoneTab.performClick();
		idle();
		assertTrue(pad.isVisible());
		assertTrue(phoneTab.isActivated());
	}

	@Test
	public void theCallLogShowsAndARowCallsThroughDialLoading() throws Exception {
		// The same provider class serves both the contacts and the call log authorities. Both are
		// registered before login so that the screen's first query reads them.
		Robolectric.setupContentProvider(SystemCallLog.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(SystemCallLog.class, CallLog.AUTHORITY);
		main = logIn("13800000002", "654321");
		final ListView list = (ListView) main.findViewById(R.id.dial_listView);
		// The list fills after setup, so the wait ends when its adapter has any row.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertTrue(list.getAdapter() instanceof CallRecordAdapter);
		assertEquals(1, list.getAdapter().getCount());
		// The single row's lookup key is the number the provider holds.
		assertEquals("13900139000", ((PageRequest) list.getAdapter().getItem(0)).getLookupKey());

		// Clicking the first row starts DialLoadingActivity with the number in phone and a
		// serializable request.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(DialLoadingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900139000", next.getStringExtra("phone"));
		assertNotNull(next.getSerializableExtra("request"));
	}

	@Test
	public void theFirstRunGuideKeepsItsImageAcrossARotationAndGoesWithBack() throws Exception {
		signedIn("13800000002", "李娜");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Recreating before reading the fragment checks the guide held by the new activity
		// instance.
		controller.recreate();
		main = controller.get();
		final DialogFragment guide = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag(UserGuideDialogFragment.class.getSimpleName());
		final ImageView image = (ImageView) guide.getDialog().findViewById(R.id.user_guide_iv);
		// The drawable may arrive after setup, so the test waits for it.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		assertNotNull(image.getDrawable());

		// Back on the dialog dismisses the guide and removes its fragment, so the tag no longer
		// finds one.
		guide.getDialog().onBackPressed();
		idle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag(UserGuideDialogFragment.class.getSimpleName()));
	}
}
