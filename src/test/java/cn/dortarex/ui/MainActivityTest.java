package cn.dortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.dortarex.R;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.client.ServerAddressManager;
import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.service.CoreService;
import cn.dortarex.ui.adapter.CallRecordAdapter;
import cn.dortarex.ui.fragment.DialFragment;
import cn.dortarex.ui.fragment.DialpadFragment;
import cn.dortarex.ui.fragment.activity.DialLoadingActivity;
import cn.dortarex.ui.fragment.activity.LoginActivity;

import com.android.external.base.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;

import stub.server.StubServer;

/**
 * The main screen after a login through the login screen against the stand-in server: three tabs under the footer bar, the phone tab with the call log
 * and the dial pad, and a call placed from a call-log row.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The device: no contacts, and one outgoing call in the call log. */
	public static class DeviceProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String[] cols = projection != null ? projection : new String[] { "number", "name", "type", "date" };
			MatrixCursor c = new MatrixCursor(cols);
			if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					String col = cols[i];
					row[i] = "number".equals(col) ? "13900139000" : "name".equals(col) ? "李四"
							: "type".equals(col) ? (Object) 2 : "date".equals(col) ? (Object) 1000L : null;
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private StubServer server;
	private ServiceController<CoreService> service;
	private MainActivity main;

	/** What a login leaves stored: the authorized account, its rights and its profile. */
	private static void storeLoggedInUser() {
		AccountInfo account = new AccountInfo();
		account.setAccount("13800000002");
		account.setPassword("654321");
		account.setAuthorized(true);
		HashMap permissions = new HashMap();
		for (int i = 0; i < 36; i++) {
			permissions.put(i, new ArrayList());
		}
		account.setPermissions(permissions);
		TextRecord user = new TextRecord();
		user.setTitle("13800000002");
		user.setAuthor("李娜");
		Session.getInstance().setAccountInfo(account);
		Session.getInstance().setLoginUser(user);
		Session.getInstance().persist();
	}

	/** Logs in through the login screen against the stand-in server, with the core service bound. */
	private LoginActivity logInAtTheServer() throws Exception {
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
		ECPApplication app = (ECPApplication) RuntimeEnvironment.getApplication();
		server = StubServer.start(0, 0, 0);
		PrefsHelper.NetworkPrefs.setAllocStatus(app, StubServer.HOST + ":" + server.getAllocPort() + ":true");
		PreferenceUtils.putStringPreference(app, PrefsHelper.NetworkPrefs.prefName,
				PrefsHelper.NetworkPrefs.httpAddressKey, StubServer.HOST + ":" + server.getHttpPort());
		PrefsHelper.NetworkPrefs.backupAddresses(app);
		// the host's part of the app start: the core service bound to its component
		ComponentName core = new ComponentName(app, CoreService.class);
		Intent start = new Intent().setComponent(core);
		service = Robolectric.buildService(CoreService.class, start).create();
		shadowOf(app).setComponentNameAndServiceForBindService(core, service.get().onBind(start));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_edit)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_pass_edit)).setText("654321");
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** The login screen hands over to the main screen. */
	private void openMain(LoginActivity login) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 400 && next == null; i++) {
			idle();
			Intent started = shadowOf(login).getNextStartedActivity();
			if (started != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
				next = started;
			}
			Thread.sleep(50);
		}
		assertNotNull(next);
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
			ServerAddressManager.clearApAddresses();
			server.stop();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void threeTabsUnderTheFooterBarSwitch() throws Exception {
		storeLoggedInUser();
		openMain(Robolectric.buildActivity(LoginActivity.class).setup().get());
		assertTrue(shown(R.id.fotter_bar));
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
		assertTrue(tools.getAdapter().getCount() > 0);
	}

	private ListView callLog() throws InterruptedException {
		ListView list = (ListView) main.findViewById(R.id.dial_listView);
		for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void phoneTabShowsTheCallLogAndTheDialPad() throws Exception {
		openMain(logInAtTheServer());
		ListView list = callLog();
		assertTrue(list.getAdapter() instanceof CallRecordAdapter);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13900139000", ((PageRequest) list.getAdapter().getItem(0)).getLookupKey());

		DialFragment dial = (DialFragment) main.getSupportFragmentManager().findFragmentByTag(DialFragment.TAG);
		DialpadFragment pad = (DialpadFragment) dial.getChildFragmentManager().findFragmentByTag("dialpad");
		assertTrue(pad.isVisible());
		// a key adds its digit; re-tapping the phone tab hides the pad, Back opens nothing else
		View one = pad.getView().findViewById(R.id.one);
		one.setPressed(true);
		one.setPressed(false);
		assertEquals("1", ((android.widget.TextView) pad.getView().findViewById(R.id.digits)).getText().toString());
		main.findViewById(R.id.tab_phone).performClick();
		idle();
		assertTrue(!pad.isVisible());
		assertTrue(!main.findViewById(R.id.tab_phone).isActivated());
	}

	@Test
	public void aCallFromARowGoesToDialLoadingWithTheNumber() throws Exception {
		openMain(logInAtTheServer());
		ListView list = callLog();
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(DialLoadingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900139000", next.getStringExtra("phone"));
		assertNotNull(next.getSerializableExtra("request"));
	}
}
