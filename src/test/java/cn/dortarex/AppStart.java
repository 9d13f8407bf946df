/*
 * Points the app at a server through saved preferences, then creates CoreService and registers its
 * binder before the launcher activity starts, so the activity's bind finds it. start takes a
 * -Dserver value or launches StubServer, then prints the first activity's class, its visible texts
 * and any activity it starts at once. It destroys the service before stopping the server.
 */
package cn.dortarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.client.ServerAddressManager;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.service.CoreService;

import com.android.external.base.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Starts the app in Robolectric, its host here: the real ECPApplication (Robolectric creates it from
 * the manifest), the host's part of the start (CoreService created and bound the way the app binds
 * it), and the launcher activity; prints what the first screen shows.
 *
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dserver=HOST:ALLOC_PORT:HTTP_PORT]
 *
 * Without -Dserver it starts the stand-in server (stubs/server) on free loopback ports.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The setting that points the app at a server: the saved alloc address and the HTTP address. */
	public static void pointAt(Context app, String host, int allocPort, int httpPort) {
		// Saves the alloc address as host:port:true and the HTTP address as host:port in the
		// network preferences, then reloads the addresses from them.
		PrefsHelper.NetworkPrefs.setAllocStatus(app, host + ":" + allocPort + ":true");
		PreferenceUtils.putStringPreference(app, PrefsHelper.NetworkPrefs.prefName,
				PrefsHelper.NetworkPrefs.httpAddressKey, host + ":" + httpPort);
		PrefsHelper.NetworkPrefs.loadAddresses(app);
	}

	/**
	 * A new start of the app's process. Robolectric keeps the app's singletons from one test to the
	 * next in one JVM, where the host would start a new process: they are dropped and the
	 * Application created again.
	 */
	public static void newProcess(Application app) {
		// The fields are named by string, so renaming instance or mCache breaks this at run time
		// rather than at compile time.
		ReflectionHelpers.setStaticField(Session.class, "instance", null);
		ReflectionHelpers.setStaticField(RemoteManager.class, "mCache", null);
		ServerAddressManager.clearApAddresses();
		// Runs after the clearing, so the new onCreate starts without the old Session, cache or AP
		// addresses.
		app.onCreate();
	}

	/** The host's part: creates the CoreService the app started and hands its binder to the app's bind. */
	public static ServiceController<CoreService> bindCore(Application app) {
		ComponentName core = new ComponentName(app, CoreService.class);
		Intent start = new Intent().setComponent(core);
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, start).create();
		// Robolectric hands this binder to any bindService for the CoreService component, so this
		// must happen before launch for the launched activity to receive it.
		shadowOf(app).setComponentNameAndServiceForBindService(core, service.get().onBind(start));
		return service;
	}

	/** The launcher activity, started as the launcher starts it. */
	public static Activity launch(Application app) throws ClassNotFoundException {
		// The launch intent comes from the manifest; a package without a launcher activity gives
		// null here.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, post-create and resume, and makes it
		// visible.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** The texts a person sees on the screen: visible text views, and the hints of empty fields. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not VISIBLE drops its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An EditText is a TextView, so an empty field with the hint "Account" contributes
			// "Account".
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.add(shown.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StubServer server = null;
		String given = System.getProperty("server");
		if (given == null) {
			// The ports are read back from the server, since the ones passed here are 0.
			server = StubServer.start(0, 0, 0);
			pointAt(app, StubServer.HOST, server.getAllocPort(), server.getHttpPort());
		} else {
			// For example, -Dserver=HOST:7000:8080 gives host HOST, alloc port 7000 and HTTP port
			// 8080; fewer than three parts throws ArrayIndexOutOfBoundsException.
			String[] address = given.split(":");
			pointAt(app, address[0], Integer.parseInt(address[1]), Integer.parseInt(address[2]));
		}
		ServiceController<CoreService> core = bindCore(app);
		Activity first = launch(app);
		System.out.println("First screen: " + first.getClass().getSimpleName());
		for (String text : visibleTexts(first.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		// peek leaves the intent in the queue, so later code can still consume it.
		Intent next = shadowOf(first).peekNextStartedActivity();
		if (next != null) {
			System.out.println("It opens on top: " + next.getComponent().getShortClassName());
		}
		core.destroy();
		if (server != null) {
			server.stop();
		}
	}
}
