/*
 * Runs both of the app's sides in one JVM. The application's onCreate starts CoreService, and the
 * test builds that service and registers its binder with Robolectric so the application's bind
 * connects. A test screen then sends a ping through the service. The reply reaches the screen's
 * handler as a Remote and is read back as the session's account details.
 */
package cn.dortarex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.d.contact.DetailMessage;
import cn.dortarex.model.bean.d.message.PingBean;
import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.session.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

	/** A screen that keeps what its handler receives. */
	public static class ScreenActivity extends AppFragmentBaseActivity {
		/**
		 * Filled on the main looper by onReceive; the test polls it while idling the looper.
		 */
		final List<Remote> received = new ArrayList<Remote>();
		/**
		 * Set by onBind, so it records whether the screen was told it is connected.
		 */
		boolean bound;

		@Override
		protected void onReceive(Message msg) {
			received.add((Remote) msg.obj);
		}

		@Override
		public void onBind(boolean on) {
			bound = on;
		}
	}

	@Test
	public void appStartBindsCoreServiceAndPingComesBackAsTheSession() throws Exception {
		ECPApplication app = (ECPApplication) RuntimeEnvironment.getApplication();
		// on the host each start is a new process; in this JVM an earlier test's UI channel lives
		// on in RemoteManager, so it is dropped and the app started again as a new process would
		ReflectionHelpers.setStaticField(RemoteManager.class, "mCache", null);
		// Called by hand after the cache is cleared, so the start and bind it makes are recorded
		// again.
		app.onCreate();
		ComponentName core = new ComponentName(app, CoreService.class);
		// the UI process started CoreService by its component
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(core, start.getComponent());

		// the host's part: create the service and hand its binder to the app's bind
		CoreService service = Robolectric.buildService(CoreService.class, start).create().get();
		// From here on, binding to this component hands the app the binder of the service built
		// above.
		shadowOf(app).setComponentNameAndServiceForBindService(core, service.onBind(start));

		ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).create().get();
		AccountInfo account = new AccountInfo();
		account.setAccount("13800000000");
		// The ping reply is compared with this account, so the account must be in the session
		// before execute.
		Session.getInstance().setAccountInfo(account);
		screen.execute(new PingBean().toRemote());
		// Polls at most 200 times, idling the main looper and sleeping 10 ms each round, about two
		// seconds in all, so replies posted from other threads can arrive.
		for (int i = 0; i < 200 && screen.received.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertTrue(screen.bound);
		Remote reply = screen.received.get(0);
		// The reply's action code is pinned as it stands.
		assertEquals(20002, reply.getAction());
		DetailMessage detail = (DetailMessage) SerializableBean.parseObject(reply.getBody());
		assertNotNull(detail);
		assertEquals("13800000000", detail.getDetail().getAccountInfo().getAccount());
		assertEquals("13800000000", Session.getInstance().getAccountInfo().getAccount());
	}
}
