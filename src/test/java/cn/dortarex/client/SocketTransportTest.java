/*
 * Drives the socket client against two loopback ServerSocket listeners that play the alloc server
 * and the AP, with the test thread writing and reading "@@N,xml" frames by hand through frame,
 * writeFrame and readFrame. login() is the shared path: it starts CoreService and sends a session
 * request. It then answers the alloc request with a redirect to the AP port and answers the AP's
 * requests until login. Finally it waits in await for the UI-side reply with action 104. Replies
 * reach the test through the submit listener into replies, which await polls and drains. The
 * started flag ties login() to tearDown, which disconnects the shared ConnectionManager only after
 * a login ran.
 */
package cn.dortarex.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.dortarex.app.net.PacketDecoder;
import cn.dortarex.model.bean.d.contact.AccountMessage;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.net.client.packet.InPacket;
import cn.dortarex.service.CoreService;
import cn.dortarex.service.Remote;

import com.android.external.base.address.HostPort;
import com.android.external.base.address.request.Response;
import com.android.external.base.connection.NioWorker;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The socket client against loopback server sockets opened here: the frame decoder, the login
 * through alloc server and AP with the heartbeat after it, and the relogin after a drop.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketTransportTest {
	/**
	 * Frame lengths count UTF-8 bytes, so each Chinese character in the frames below counts as
	 * three bytes on both the writing and the reading side.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * The alloc port reaches the client through the stored alloc status; the AP port reaches it
	 * through the redirect reply or setAddress.
	 */
	private ServerSocket alloc;
	private ServerSocket ap;
	/**
	 * Written from the submit listener's callbacks and read by await on the test thread. The
	 * copy-on-write list iterates over a snapshot, so await may remove an entry while looping.
	 */
	private final List<Remote> replies = new CopyOnWriteArrayList<Remote>();
	/**
	 * Set once login() has started CoreService, so tearDown disconnects only in tests that
	 * connected.
	 */
	private boolean started;

	@Before
	public void setUp() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// Port 0 lets the system pick a free port, with a backlog of 5, bound to loopback only;
		// getLocalPort later yields the chosen port.
		alloc = new ServerSocket(0, 5, loopback);
		ap = new ServerSocket(0, 5, loopback);
		// Makes accept throw SocketTimeoutException after 20 seconds instead of hanging when the
		// client never connects.
		alloc.setSoTimeout(20000);
		ap.setSoTimeout(20000);
	}

	@After
	public void tearDown() throws Exception {
		if (started) {
			ConnectionManager.getInstance().disconnect();
		}
		alloc.close();
		ap.close();
	}

	@Test
	public void decoderSplitsJoinedFramesAndJoinsSplitOnes() throws Exception {
		final List<InPacket> packets = new CopyOnWriteArrayList<InPacket>();
		// The worker is used on its own, with no login. init comes before setListener, setAddress
		// and connect. Only onReceive records anything, casting each response to InPacket.
		NioWorker worker = new ClientConfiguration(ConnectionManager.getInstance());
		worker.init();
		worker.setListener(new NioWorker.Listener() {
			public void onIdleTimeout() {
			}

			public void onDisconnected(NioWorker w, SocketAddress address) {
			}

			public void onReceive(NioWorker w, SocketAddress address, Response response) {
				packets.add((InPacket) response);
			}

			public void onError(NioWorker w, SocketAddress address, ExceptionEvent event) {
			}

			public void onConnected(NioWorker w, SocketAddress address) {
			}

			public void onConnectFailed(NioWorker w, SocketAddress address) {
			}
		});
		worker.setAddress(new HostPort("127.0.0.1", ap.getLocalPort()));
		worker.connect();
		Socket socket = ap.accept();
		OutputStream out = socket.getOutputStream();
		byte[] first = frame("<rsp cmd=\"ctd\" id=\"0007\" seq=\"3\" priority=\"2\" result=\"ok\"><desc>已呼叫</desc></rsp>");
		// Only the first 9 bytes of the first frame go out, and the 100 ms pause lets them arrive
		// as a separate read, so the decoder holds a partial frame.
		out.write(first, 0, 9);
		out.flush();
		Thread.sleep(100);
		// The tail of the first frame and two whole frames go out in one write, so one read can
		// carry all three joined.
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		rest.write(first, 9, first.length - 9);
		rest.write(frame("<req cmd=\"recvim\" id=\"\"><im senderid=\"1\" content=\"你好\"/></req>"));
		rest.write(frame("<rsp cmd=\"heartbeat\" id=\"\" result=\"ok\"/>"));
		out.write(rest.toByteArray());
		out.flush();
		// Polls up to 100 times at 50 ms, about 5 seconds, until three packets have been decoded.
		for (int i = 0; i < 100 && packets.size() < 3; i++) {
			Thread.sleep(50);
		}
		// a long reply that comes in more pieces than the decoder's ten waits
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			content.append("消息");
		}
		byte[] longFrame = frame("<req cmd=\"recvim\" id=\"\"><im senderid=\"2\" content=\"" + content + "\"/></req>");
		// Each 消息 is 6 UTF-8 bytes, so the content alone is 1800 bytes. A piece of length/12 + 1
		// bytes cuts a frame of this length into twelve writes, 300 ms apart.
		int piece = longFrame.length / 12 + 1;
		for (int off = 0; off < longFrame.length; off += piece) {
			out.write(longFrame, off, Math.min(piece, longFrame.length - off));
			out.flush();
			Thread.sleep(300);
		}
		for (int i = 0; i < 100 && packets.size() < 4; i++) {
			Thread.sleep(50);
		}
		worker.disconnect();
		socket.close();

		// Four packets in order: the split ctd reply, the two joined frames, then the long reply.
		// Each is parsed only here, after decoding.
		assertEquals(4, packets.size());
		InPacket reply = packets.get(0);
		reply.parse();
		assertEquals("ctd", reply.getCmd());
		assertEquals("0007", reply.getId());
		assertEquals(2, reply.getPriority());
		// The rsp frame reads as isCmd true and the req push as false.
		assertTrue(reply.isCmd);
		InPacket push = packets.get(1);
		push.parse();
		assertEquals("recvim", push.getCmd());
		assertFalse(push.isCmd);
		packets.get(2).parse();
		assertEquals("heartbeat", packets.get(2).getCmd());
		packets.get(3).parse();
		assertEquals("recvim", packets.get(3).getCmd());

		// a frame kept in a buffer larger than what it holds is read from its start
		byte[] small = frame("<rsp cmd=\"heartbeat\" id=\"\" result=\"ok\"/>");
		ChannelBuffer buffer = ChannelBuffers.buffer(256);
		buffer.writeBytes(small);
		// DecoderEmbedder runs PacketDecoder without a channel: offer feeds the buffer, and poll
		// returns the decoded byte array, which must equal the whole frame including its @@N,
		// header.
		DecoderEmbedder<byte[]> decoder = new DecoderEmbedder<byte[]>(new PacketDecoder());
		decoder.offer(buffer);
		assertArrayEquals(small, decoder.poll());
	}

	@Test
	public void loginGoesThroughAllocsThenLoginThenHeartbeats() throws Exception {
		// The AP socket comes back still open; a second thread keeps answering on it while the
		// test thread advances the looper.
		final Socket socket = login();
		final List<String> heard = new CopyOnWriteArrayList<String>();
		new Thread() {
			@Override
			public void run() {
				// Any Throwable, such as the closed socket or the 20 second read timeout, ends the
				// thread without adding to heard, so the assertion below then fails on an empty
				// list.
				try {
					heard.add(answerUntil(socket, "heartbeat"));
				} catch (Throwable e) {
				}
			}
		}.start();
		// nothing heard for the idle limit: the client sends a heartbeat
		for (int i = 0; i < 10 && heard.isEmpty(); i++) {
			// Each round advances the main looper clock by 31 seconds, running the delayed tasks
			// due by then, then sleeps 1.5 s for the socket exchange; there are at most ten
			// rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			Thread.sleep(1500);
		}
		socket.close();
		// Exactly one entry, because answerUntil returns after answering the first heartbeat.
		assertEquals("[heartbeat]", heard.toString());
	}

	@Test
	public void droppedConnectionLogsInAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PrefsHelper.UiPrefs.setActivityCount(app, 1);
		// Closing the AP socket from the server side drops the connection; the loop then waits up
		// to about 5 seconds for the client to notice.
		login().close();
		for (int i = 0; i < 100 && !ConnectionManager.getInstance().isChannelDisconnected(); i++) {
			Thread.sleep(50);
		}
		// the reconnect delay passes: the saved user logs in again at the AP
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Only the AP listener is accepted on here, so the relogin must reach the AP without a new
		// alloc exchange.
		Socket again = ap.accept();
		again.setSoTimeout(20000);
		assertEquals("login", answerUntil(again, "login"));
		// A fresh 104 reply is needed, because await removed the one from the first login.
		AccountMessage relogin = (AccountMessage) SerializableBean.parseObject(await(104).getBody());
		assertFalse(relogin.isEnabled());
		again.close();
	}

	/**
	 * Starts the core service as the host does and logs in from the UI side: the client asks the
	 * alloc server for an AP, then logs in there.
	 */
	private Socket login() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The cleared AP list, the empty stored AP address and an alloc status naming the local
		// alloc port leave the alloc server as the route, which the accept on alloc below expects.
		ServerAddressManager.clearApAddresses();
		PrefsHelper.NetworkPrefs.setAllocStatus(app, "127.0.0.1:" + alloc.getLocalPort() + ":true");
		PrefsHelper.NetworkPrefs.setApAddress(app, "");
		// a new process: no session saved by an earlier test logs in again on its own
		ReflectionHelpers.setStaticField(Session.class, "instance", null);
		// started is set right after the service is created, so tearDown disconnects even if a
		// later step fails.
		Robolectric.buildService(CoreService.class).create();
		started = true;
		// Both plain and blocked submissions land in replies, so await finds a reply whichever way
		// it is delivered.
		ConnectionManager.getInstance().setSubmitListener(new ConnectionManager.SubmitListener() {
			public void submit(Remote result) {
				replies.add(result);
			}

			public void submitBlocked(Remote result) {
				replies.add(result);
			}
		});
		SessionRequest request = new SessionRequest();
		request.setPhone("13800000001");
		// This value is what answerUntil expects in the login request's password attribute.
		request.setEmail("123456");
		ConnectionManager.getInstance().sendRemote(request.toRemote());

		Socket allocSocket = alloc.accept();
		allocSocket.setSoTimeout(20000);
		String allocs = readFrame(allocSocket.getInputStream());
		assertEquals("allocs", attr(allocs, "cmd"));
		// The reply echoes the request's id, and its redirect element names the AP listener's
		// port.
		writeFrame(allocSocket, "<rsp cmd=\"allocs\" id=\"" + attr(allocs, "id") + "\" result=\"ok\"><code>0</code>"
				+ "<redirect ip=\"127.0.0.1\" port=\"" + ap.getLocalPort() + "\"/></rsp>");

		Socket socket = ap.accept();
		socket.setSoTimeout(20000);
		assertEquals("login", answerUntil(socket, "login"));
		// Action 104 carries the account as a serialized AccountMessage in its body.
		AccountMessage account = (AccountMessage) SerializableBean.parseObject(await(104).getBody());
		assertFalse(account.isEnabled());
		assertEquals("13800000001", account.getAccount());
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		// Only the alloc socket is closed; the AP socket goes back to the caller still connected.
		allocSocket.close();
		return socket;
	}

	/** Answers each request read from the socket until one with that command has been answered. */
	private String answerUntil(Socket socket, String cmd) throws Exception {
		while (true) {
			String req = readFrame(socket.getInputStream());
			String c = attr(req, "cmd");
			// Every request gets an ok reply with code 0 and its own cmd and id; only login gets
			// the user element and uuid in its body.
			String body = "login".equals(c) ? "<user account=\"13800000001\" ecpnumber=\"13800000001\" reconnect=\"0\"/><uuid>u1</uuid>" : "";
			writeFrame(socket, "<rsp cmd=\"" + c + "\" id=\"" + attr(req, "id") + "\" result=\"ok\"><code>0</code>" + body + "</rsp>");
			if (cmd.equals(c)) {
				if ("login".equals(c)) {
					// Checked after the reply is written, so the client is answered even when this
					// fails.
					assertTrue(req.contains("account=\"13800000001\" password=\"123456\""));
				}
				return c;
			}
		}
	}

	/** Waits for a reply with that action on the UI side. */
	private Remote await(int action) throws InterruptedException {
		// At most 400 rounds of 50 ms, about 20 seconds. The match is removed, so each reply is
		// returned once.
		for (int i = 0; i < 400; i++) {
			for (Remote r : replies) {
				if (r.getAction() == action) {
					replies.remove(r);
					return r;
				}
			}
			Thread.sleep(50);
		}
		// fail throws AssertionError, so the return below is never reached.
		fail("no reply with action " + action);
		return null;
	}

	private static String attr(String xml, String name) {
		// The leading space keeps a name from matching the tail of a longer attribute name. The
		// first match wins, and null means the attribute is absent.
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** "@@N," + xml, N the byte length of the whole frame. */
	private static byte[] frame(String xml) {
		// The 3 counts the @@ and the comma. The length's digits are added twice because adding
		// them can add a digit. A 40-byte xml gives 43, then 45 and 45, and @@45, plus 40 bytes is
		// 45 bytes. A 96-byte xml gives 99, then 101, then 102.
		int size = xml.getBytes(UTF8).length + 3;
		int n = size + String.valueOf(size).length();
		n = size + String.valueOf(n).length();
		return ("@@" + n + "," + xml).getBytes(UTF8);
	}

	private static void writeFrame(Socket socket, String xml) throws Exception {
		socket.getOutputStream().write(frame(xml));
		socket.getOutputStream().flush();
	}

	private static String readFrame(InputStream in) throws Exception {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int b;
		// Reads one byte at a time up to the comma so that no body byte is consumed; end of stream
		// fails the test.
		while ((b = in.read()) != ',') {
			if (b < 0) {
				fail("connection closed");
			}
			header.write(b);
		}
		// N counts the whole frame, so the body is N minus the header minus the comma: for @@45,
		// the header is 4 bytes and the body is 40.
		int n = Integer.parseInt(header.toString("UTF-8").replace("@", ""));
		byte[] body = new byte[n - header.size() - 1];
		int off = 0;
		// read may return fewer bytes than asked, so the loop runs until the body is full.
		while (off < body.length) {
			int r = in.read(body, off, body.length - off);
			if (r < 0) {
				fail("connection closed");
			}
			off += r;
		}
		return new String(body, UTF8);
	}
}
