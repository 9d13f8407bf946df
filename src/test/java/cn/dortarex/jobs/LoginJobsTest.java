/*
 * Covers the account login that opens the main screen, the automatic login with the saved user
 * after a simulated restart, and logout. A restart is modelled as destroying the bound core,
 * starting a new process state and binding a new core, always in that order, with the `core` field
 * replaced so later steps use the new one. After logout, two restarts check that the login screen
 * no longer moves on by itself.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.dortarex.AppStart;
import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.activity.LoginActivity;
import cn.dortarex.ui.fragment.activity.SettingNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Jobs 2 and 3: login with account and password (alloc, then AP, then login), auto-login with the
 * saved user at the next start, and logout from the settings back to the login screen.
 */
public class LoginJobsTest extends AppTestBase {

	/**
	 * Polls the connection's logged-in flag, since the login completes asynchronously.
	 */
	private static Callable<Boolean> loggedIn() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ConnectionManager.getInstance().isLoggedIn();
			}
		};
	}

	@Test
	public void loginThroughAllocAndApOpensTheMainScreen() throws Exception {
		// logIn returns the main screen that the login leads to.
		MainActivity main = logIn("13800000001", "123456");
		waitUntil(loggedIn());
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		assertEquals("13800000001", Session.getInstance().getAccountInfo().getAccount());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theSavedUserLogsInAtTheNextStartAndLogoutLeadsBackToLogin() throws Exception {
		logIn("13800000001", "123456");
		waitUntil(loggedIn());
		// a new start of the app: the login screen goes straight on with the saved user
		core.destroy();
		// The old core is destroyed before the new process state is set up, and `core` is
		// reassigned so later steps and teardown see the live one.
		AppStart.newProcess(app);
		core = AppStart.bindCore(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Waits for the login screen to start the main screen on its own, with no typing, which
		// shows the saved user was used.
		next(login, MainActivity.class);
		waitUntil(loggedIn());
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		assertEquals("13800000001", Session.getInstance().getAccountInfo().getAccount());

		SettingNewActivity settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
		// Logout starts the login screen and finishes the settings screen.
		settings.findViewById(R.id.logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// The channel closes asynchronously after the logout click, so the test polls for it.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ConnectionManager.getInstance().isChannelDisconnected();
			}
		});
		assertTrue(ConnectionManager.getInstance().isChannelDisconnected());
		assertFalse(ConnectionManager.getInstance().isLoggedIn());

		// the logout holds: the login screen stays, now and at the next start
		loginScreenStays();
		// A second restart checks that the logout was stored and not only held in memory.
		core.destroy();
		AppStart.newProcess(app);
		core = AppStart.bindCore(app);
		loginScreenStays();
	}

	/**
	 * Builds a fresh login screen and idles it. No next activity, no finishing and no login in
	 * progress together show that automatic login did not fire.
	 */
	private static void loginScreenStays() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(ConnectionManager.getInstance().isLogining());
	}
}
