/*
 * Runs the real CoreService and the ConnectionManager singleton against a StubServer on local
 * ports. The app's saved-address preferences are pointed at the server before the service is
 * created. Requests go in through sendRemote, and replies come back through the submit listener
 * into a list. await drains that list by action while stepping the main looper in step with real
 * time. Each test logs in first, then checks through the DAO classes what the sync steps wrote to
 * the app's stores.
 */
package cn.dortarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.dortarex.model.bean.d.contact.AccountMessage;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.ContactSyncMessage;
import cn.dortarex.model.bean.d.message.HistoryBean;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.dispatch.sync.PabSyncRequest;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.dao.ContactDao;
import cn.dortarex.model.dao.ContactStore;
import cn.dortarex.model.dao.GroupDao;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.service.CoreService;
import cn.dortarex.service.Remote;

import com.android.external.base.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.server.StubServer;

/**
 * The client classes against the stand-in server: login (alloc, AP, login) and the ebaget sync
 * into the app's own contact store, and the PabSync call over HTTP. The saved-address preferences
 * point the app at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSessionTest {

	private StubServer server;
	private ServiceController<CoreService> core;
	private ConnectionManager client;
	/**
	 * Written by the thread the client submits from and read by the test thread. The copy-on-write
	 * list lets await remove a match while iterating a snapshot.
	 */
	private final List<Remote> replies = new CopyOnWriteArrayList<Remote>();
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0, 0, 0);
		app = RuntimeEnvironment.getApplication();
		// The ports are read back from the server, so the stored addresses follow whatever ports
		// it bound. Alloc status is saved as host:port:true, and the HTTP address goes under its
		// own key.
		PrefsHelper.NetworkPrefs.setAllocStatus(app, StubServer.HOST + ":" + server.getAllocPort() + ":true");
		PreferenceUtils.putStringPreference(app, PrefsHelper.NetworkPrefs.prefName,
				PrefsHelper.NetworkPrefs.httpAddressKey, StubServer.HOST + ":" + server.getHttpPort());
		// Must come after both writes so the loaded addresses are the server's, and before the
		// service is created below.
		PrefsHelper.NetworkPrefs.loadAddresses(app);
		// no AP left over from an earlier test in this process
		ServerAddressManager.clearApAddresses();
		core = Robolectric.buildService(CoreService.class).create();
		// the UI side is replaced by the list of replies
		client = ConnectionManager.getInstance();
		// Plain and blocked submits go to the same list, so await finds either kind.
		client.setSubmitListener(new ConnectionManager.SubmitListener() {
			@Override
			public void submit(Remote result) {
				replies.add(result);
			}

			@Override
			public void submitBlocked(Remote result) {
				replies.add(result);
			}
		});
	}

	@After
	public void tearDown() throws InterruptedException {
		// the client singleton outlives the test: let the channel's close reach it now
		client.disconnect();
		// Lets the close travel through main-looper messages before the service is destroyed and
		// the server stopped.
		settle();
		core.destroy();
		server.stop();
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		// A wrong password comes back with code 403 and isEnabled set. The accepted login below
		// has it cleared and carries the account.
		AccountMessage refused = login("13800000001", "wrong");
		assertTrue(refused.isEnabled());
		assertEquals(403, refused.getCode());
		// as a user retyping the password: the refused session's channel is closed by then
		settle();

		AccountMessage accepted = login("13800000001", "123456");
		assertFalse(accepted.isEnabled());
		assertEquals("13800000001", accepted.getAccount());
	}

	@Test
	public void ebagetStoresTheDirectory() throws Exception {
		// The login must succeed on this session before the sync request is sent.
		assertFalse(login("13800000002", "654321").isEnabled());
		HistoryBean sync = new HistoryBean();
		sync.setExtra("01");
		sync.setName("0");
		sync.setValue("");
		client.sendRemote(sync.toRemote());
		// The reply to this request is action 120, parsed as a ContactSyncMessage.
		ContactSyncMessage done = (ContactSyncMessage) SerializableBean.parseObject(await(120).getBody());
		assertFalse(done.isEnabled());

		List<String> names = new ArrayList<String>();
		// Reads back every profile stored for the account and collects the body text that holds
		// each name; six are expected.
		for (Object o : ContactStore.listByUser(app, "13800000002")) {
			names.add(((UserProfile) o).getBody());
		}
		assertEquals(6, names.size());
		assertTrue(names.contains("陈总"));
		assertTrue(names.contains("刘洋"));
	}

	@Test
	public void pabSyncOverHttpStoresThePersonalBook() throws Exception {
		assertFalse(login("13800000001", "123456").isEnabled());
		PabSyncRequest sync = new PabSyncRequest();
		// The token is whatever group version is already stored for the account. After the sync it
		// must read 5, with three contacts in the personal book.
		sync.setSyncToken(GroupDao.getGroupVersion(app, "13800000001"));
		sync.setData("13800000001");
		client.sendRemote(sync.toRemote());
		// The HTTP sync is reported to the UI side as action 10103.
		BaseMessage done = (BaseMessage) SerializableBean.parseObject(await(10103).getBody());
		assertFalse(done.isEnabled());

		assertEquals(3, ContactDao.queryContacts(app, "13800000001").size());
		assertEquals("5", GroupDao.getGroupVersion(app, "13800000001"));
	}

	private AccountMessage login(String account, String password) throws Exception {
		SessionRequest request = new SessionRequest();
		request.setPhone(account);
		// The password travels in the request's email field; the login reply is action 104.
		request.setEmail(password);
		client.sendRemote(request.toRemote());
		return (AccountMessage) SerializableBean.parseObject(await(104).getBody());
	}

	/** Runs the main looper for a second of real time. */
	private void settle() throws InterruptedException {
		// Twenty passes of 50 ms sleep plus 50 ms of looper time, so wall time and looper time
		// each move about one second.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Runs the main looper, its clock kept in step with real time (delayed messages included),
	 * until a reply with that action reaches the UI side.
	 */
	private Remote await(int action) throws InterruptedException {
		// A 20-second deadline. Each pass sleeps 50 ms so network threads can deliver, then runs
		// the looper over the same 50 ms so posted and delayed work keeps pace.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			// Only the first reply with the action is taken; other replies stay in the list for
			// later calls.
			for (Remote r : replies) {
				if (r.getAction() == action) {
					replies.remove(r);
					return r;
				}
			}
		}
		// fail throws an AssertionError, so null is never returned.
		fail("no reply with action " + action);
		return null;
	}
}
