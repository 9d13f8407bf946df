/*
 * Each test gets, in order, cleared app statics, a fresh StubServer, the app pointed at that
 * server and a created CoreService, and teardown undoes them. The helpers drive the main looper by
 * hand. logIn chains typeLogin with next to reach MainActivity.
 */
package cn.dortarex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.client.ServerAddressManager;
import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.CoreService;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * The app started as AppStart starts it, against the stand-in server on free loopback ports; with
 * the waits and the login that the job tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ECPApplication app;
	protected StubServer server;
	protected ServiceController<CoreService> core;

	@Before
	public void startApp() throws Exception {
		app = (ECPApplication) RuntimeEnvironment.getApplication();
		// Statics are cleared before the server and the preferences are set up, so the new
		// onCreate cannot see the last test's session.
		AppStart.newProcess(app);
		server = StubServer.start(0, 0, 0);
		AppStart.pointAt(app, StubServer.HOST, server.getAllocPort(), server.getHttpPort());
		core = AppStart.bindCore(app);
	}

	@After
	public void stopApp() {
		core.destroy();
		ServerAddressManager.clearApAddresses();
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 400 rounds of idle plus a 50 ms sleep cap the wait at about 20 s, plus the time spent
		// idling. The loop ends silently on timeout, so callers check the result themselves, as
		// next does with assertNotNull.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			idle();
			Thread.sleep(50);
		}
		// One final idle runs work queued during the last sleep or after the condition became
		// true.
		idle();
	}

	/** Waits until the activity starts one of the given class, and builds it from that intent. */
	protected static <T extends Activity> T next(final Activity from, final Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent;
				// Each round drains every started intent and keeps the last one of the wanted
				// class; the others are discarded.
				while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
					if (type.getName().equals(intent.getComponent().getClassName())) {
						started[0] = intent;
					}
				}
				return started[0] != null;
			}
		});
		assertNotNull("no " + type.getSimpleName() + " started", started[0]);
		// Built from the captured intent, so its extras reach the new activity.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** What a login leaves stored, for screens that only need a signed-in account: the authorized account with its rights, and its profile. */
	protected static void signedIn(String account, String name) {
		AccountInfo info = new AccountInfo();
		info.setAccount(account);
		info.setPassword("-");
		info.setAuthorized(true);
		HashMap permissions = new HashMap();
		// Permission keys 0 through 35 each get an empty list.
		for (int i = 0; i < 36; i++) {
			permissions.put(i, new ArrayList());
		}
		info.setPermissions(permissions);
		TextRecord user = new TextRecord();
		user.setTitle(account);
		user.setAuthor(name);
		Session.getInstance().setAccountInfo(info);
		Session.getInstance().setLoginUser(user);
		Session.getInstance().saveAccountInfo();
		Session.getInstance().persist();
	}

	/** Types the account and password on the login screen and taps login. */
	protected static LoginActivity typeLogin(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_edit)).setText(account);
		((EditText) login.findViewById(R.id.login_pass_edit)).setText(password);
		// Returns right after the click, and logIn then waits through next for MainActivity to be
		// started.
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Logs in through the login screen and opens the main screen it hands over to. */
	protected MainActivity logIn(String account, String password) throws Exception {
		return next(typeLogin(account, password), MainActivity.class);
	}
}
