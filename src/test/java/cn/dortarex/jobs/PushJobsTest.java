/*
 * Checks that server pushes reach the screens through RemoteManager, that a protected screen
 * without a session goes back to login, and that the test screens open without a login. listen
 * registers a main-looper handler that stores every delivered Remote; it must be called before the
 * pushes are triggered, or they are missed. A second raw socket client to the stub server's AP
 * port logs in as another account and writes framed requests. receivedAction polls the stored list
 * for a given action.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dortarex.AppTestBase;
import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.LoginInfoBean;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.TestActivity;
import cn.dortarex.ui.TestNetActivity;
import cn.dortarex.ui.fragment.activity.AboutActivity;
import cn.dortarex.ui.fragment.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/**
 * Job 23 (server pushes: recvim and login reach the screens; a screen of an unauthorized session
 * sends it back to login) and job 24 (the protocol test screens, open without a login).
 */
public class PushJobsTest extends AppTestBase {

	/**
	 * Written on the main looper by the handler while receivedAction iterates over it; a
	 * copy-on-write list never throws ConcurrentModificationException during that iteration.
	 */
	private final List<Remote> received = new CopyOnWriteArrayList<Remote>();

	/** Listens as every screen does, on RemoteManager. */
	private void listen() {
		RemoteManager.getInstance().addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add((Remote) msg.obj);
			}
		});
	}

	/**
	 * Returns the last stored Remote with the given action. If none arrives before waitUntil gives
	 * up, the assertion fails with the action in its message.
	 */
	private Remote receivedAction(final int action) throws Exception {
		final Remote[] found = new Remote[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Remote r : received) {
					if (r.getAction() == action) {
						found[0] = r;
					}
				}
				return found[0] != null;
			}
		});
		assertNotNull("no remote of action " + action, found[0]);
		return found[0];
	}

	/** One request frame of the protocol, "@@N," + XML, from a second client. */
	private static void send(OutputStream out, String xml) throws Exception {
		// The length in the header counts the whole frame: "@@", the comma, the header's own
		// digits and the payload bytes.
		byte[] payload = xml.getBytes(StandardCharsets.UTF_8);
		int n = payload.length + 3;
		// Adding the digits can change their count, so this repeats until it is stable. For a
		// 100-byte payload: n starts at 103, becomes 106 (3 digits), and 100 + 3 + 3 = 106 ends
		// the loop.
		while (n != payload.length + 3 + String.valueOf(n).length()) {
			n = payload.length + 3 + String.valueOf(n).length();
		}
		out.write(("@@" + n + ",").getBytes(StandardCharsets.UTF_8));
		out.write(payload);
		out.flush();
	}

	@Test
	public void anImAndALoginElsewhereArePushedToTheScreens() throws Exception {
		logIn("13800000002", "654321");
		listen();
		// A second client, separate from the app's own connection, at the stub server's AP port.
		Socket other = new Socket(StubServer.HOST, server.getApPort());
		OutputStream out = other.getOutputStream();
		// The content goes out as Base64 of the UTF-8 text, and the assertion below compares
		// against the still-encoded string.
		String text = Base64.getEncoder().encodeToString("下午开会".getBytes(StandardCharsets.UTF_8));
		// The other client has to log in first, so that the send below comes from that account.
		send(out, "<req cmd=\"login\" id=\"1\"><user account=\"13800000003\" password=\"111111\"/></req>");
		send(out, "<req cmd=\"send\" id=\"2\"><reciever>13800000002</reciever><content>" + text + "</content></req>");
		// The pushed body is parsed as a LoginInfoBean, and its private fields are read by
		// reflection.
		LoginInfoBean im = (LoginInfoBean) SerializableBean.parseObject(receivedAction(148).getBody());
		assertEquals("13800000003", ReflectionHelpers.getField(im, "senderId"));
		assertEquals(text, ReflectionHelpers.getField(im, "content"));

		// Logging in from the other socket with the app's own account makes the server push action
		// 201 to the app, which is expected with what 200.
		send(out, "<req cmd=\"login\" id=\"3\"><user account=\"13800000002\" password=\"654321\"/></req>");
		assertEquals(200, receivedAction(201).getWhat());
		other.close();
	}

	@Test
	public void aScreenOfAnUnauthorizedSessionSendsItBackToLogin() throws Exception {
		// Opened with no logIn, so the session is unauthorized and the screen immediately hands
		// over to login.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	public void theTestScreensOpenWithoutLoginAndSendProtocolRequests() throws Exception {
		// The test screen needs no session: it neither finishes nor starts anything.
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertFalse(test.isFinishing());
		assertNull(shadowOf(test).getNextStartedActivity());

		// Logged in and listening before the button is pressed, so the answer is collected.
		logIn("13800000002", "654321");
		listen();
		TestNetActivity net = Robolectric.buildActivity(TestNetActivity.class).setup().get();
		// The buttons sit two levels below the content root: the root's first child, then that
		// child's first child. This walk depends on that nesting.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) net.findViewById(android.R.id.content)).getChildAt(0);
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View v = buttons.getChildAt(i);
			// Clicks every button whose label is "ebaget"; the answer is expected as action 120.
			if (v instanceof Button && "ebaget".equals(((Button) v).getText().toString())) {
				v.performClick();
			}
		}
		assertFalse(((BaseMessage) SerializableBean.parseObject(receivedAction(120).getBody())).enabled);
	}
}
