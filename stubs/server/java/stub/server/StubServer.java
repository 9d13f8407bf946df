/*
 * Stand-in for the app's server, which can't be had here: the alloc server, the AP (access
 * point) the alloc server hands out, and the HTTP server (StubHttp), all on 127.0.0.1.
 * Socket frames are "@@N," + XML, N = the frame's byte length counted from the first '@';
 * the client sends <req cmd id>, the server answers <rsp cmd id seq priority result> and
 * pushes <req cmd id="">. Every reply is built from the request and the data (StubData);
 * ctd and ctc would command a telephone switch, so here they are answered and logged only.
 *
 * Start: java -cp <test classes> stub.server.StubServer [allocPort apPort httpPort [data.xml]]
 * (defaults 6002 6003 8080 and the data.xml beside this class); tests call start(0, 0, 0).
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class StubServer {

	public static final String HOST = "127.0.0.1";
	/** Organisations and contacts per ebaget reply; the last reply is empty. */
	static final int PART_SIZE = 10;

	final StubData data;
	private final ServerSocket allocSocket;
	private final ServerSocket apSocket;
	private final StubHttp http;
	/** Logged-in sessions by account, for the recvim and login pushes. */
	private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
	private final List<Session> sessions = new ArrayList<Session>();
	private volatile boolean running = true;

	private StubServer(StubData data, int allocPort, int apPort, int httpPort) throws IOException {
		this.data = data;
		InetAddress loopback = InetAddress.getByName(HOST);
		allocSocket = new ServerSocket(allocPort, 50, loopback);
		apSocket = new ServerSocket(apPort, 50, loopback);
		http = new StubHttp(data, httpPort);
		accept(allocSocket, true);
		accept(apSocket, false);
	}

	/** Starts the stand-in on the given loopback ports (0 = any free port) with its own data. */
	public static StubServer start(int allocPort, int apPort, int httpPort) throws Exception {
		InputStream in = StubServer.class.getResourceAsStream("data.xml");
		try {
			return new StubServer(StubData.load(in), allocPort, apPort, httpPort);
		} finally {
			in.close();
		}
	}

	public static void main(String[] args) throws Exception {
		int allocPort = args.length > 0 ? Integer.parseInt(args[0]) : 6002;
		int apPort = args.length > 1 ? Integer.parseInt(args[1]) : 6003;
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
		StubServer server;
		if (args.length > 3) {
			InputStream in = new FileInputStream(args[3]);
			try {
				server = new StubServer(StubData.load(in), allocPort, apPort, httpPort);
			} finally {
				in.close();
			}
		} else {
			server = start(allocPort, apPort, httpPort);
		}
		log("alloc " + HOST + ":" + server.getAllocPort() + ", AP " + HOST + ":" + server.getApPort() + ", HTTP "
				+ HOST + ":" + server.getHttpPort());
		Thread.currentThread().join();
	}

	public int getAllocPort() {
		return allocSocket.getLocalPort();
	}

	public int getApPort() {
		return apSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.getPort();
	}

	public void stop() {
		running = false;
		close(allocSocket);
		close(apSocket);
		http.stop();
		synchronized (sessions) {
			for (Session s : sessions) {
				close(s.socket);
			}
		}
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void accept(final ServerSocket server, final boolean alloc) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						Session s = new Session(server.accept(), alloc);
						log((alloc ? "alloc" : "AP") + " connection from port " + s.socket.getPort());
						synchronized (sessions) {
							sessions.add(s);
						}
						Thread st = new Thread(s, "stub-session");
						st.setDaemon(true);
						st.start();
					} catch (IOException e) {
						if (running) {
							log("accept: " + e);
						}
					}
				}
			}
		}, alloc ? "stub-alloc" : "stub-ap");
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- framing

	/** Reads one "@@N," frame and gives its XML, or null at the end of the stream. */
	static String readFrame(InputStream in) throws IOException {
		while (true) {
			int c = in.read();
			if (c < 0) {
				return null;
			}
			if (c != '@') {
				continue;
			}
			c = in.read();
			if (c != '@') {
				continue;
			}
			while ((c = in.read()) == '@') {
				// stray leading '@'
			}
			StringBuilder digits = new StringBuilder();
			while (c >= '0' && c <= '9') {
				digits.append((char) c);
				c = in.read();
			}
			if (c != ',' || digits.length() == 0) {
				continue;
			}
			int length = Integer.parseInt(digits.toString()) - 3 - digits.length();
			byte[] payload = new byte[Math.max(length, 0)];
			int read = 0;
			while (read < payload.length) {
				int n = in.read(payload, read, payload.length - read);
				if (n < 0) {
					throw new EOFException("frame cut short");
				}
				read += n;
			}
			return new String(payload, StandardCharsets.UTF_8);
		}
	}

	/** The frame of an XML payload: "@@N," + payload, N counted from the first '@'. */
	static byte[] frame(String xml) {
		byte[] payload = xml.getBytes(StandardCharsets.UTF_8);
		int n = payload.length + 3;
		while (n != payload.length + 3 + String.valueOf(n).length()) {
			n = payload.length + 3 + String.valueOf(n).length();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(n);
		byte[] head = ("@@" + n + ",").getBytes(StandardCharsets.UTF_8);
		out.write(head, 0, head.length);
		out.write(payload, 0, payload.length);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- one connection

	/** One client connection, on the alloc port or on the AP. */
	final class Session implements Runnable {
		final Socket socket;
		final boolean alloc;
		private final OutputStream out;
		/** The logged-in account, null before login. */
		private volatile String account;
		private int seq;

		Session(Socket socket, boolean alloc) throws IOException {
			this.socket = socket;
			this.alloc = alloc;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				InputStream in = socket.getInputStream();
				String xml;
				while ((xml = readFrame(in)) != null) {
					handle(xml);
				}
			} catch (IOException e) {
				// connection dropped
			} finally {
				log((alloc ? "alloc" : "AP") + " connection from port " + socket.getPort() + " closed");
				if (account != null) {
					online.remove(account, this);
				}
				synchronized (sessions) {
					sessions.remove(this);
				}
				close(socket);
			}
		}

		private synchronized void write(String xml) throws IOException {
			out.write(frame(xml));
			out.flush();
		}

		private void reply(String cmd, String id, boolean ok, int code, String desc, String content)
				throws IOException {
			int s;
			synchronized (this) {
				s = ++seq;
			}
			write("<rsp cmd=\"" + StubData.esc(cmd) + "\" id=\"" + StubData.esc(id) + "\" seq=\"" + s
					+ "\" priority=\"0\" result=\"" + (ok ? "ok" : "error") + "\"><code>" + code + "</code><desc>"
					+ StubData.esc(desc) + "</desc>" + content + "</rsp>");
		}

		private void ok(String cmd, String id, String content) throws IOException {
			reply(cmd, id, true, 200, "ok", content);
		}

		private void error(String cmd, String id, int code, String desc) throws IOException {
			log(cmd + " refused: " + code + " " + desc);
			reply(cmd, id, false, code, desc, "");
		}

		/** A server push: a <req> with an empty id. */
		void push(String cmd, String content) throws IOException {
			int s;
			synchronized (this) {
				s = ++seq;
			}
			write("<req cmd=\"" + cmd + "\" id=\"\" seq=\"" + s + "\" priority=\"0\">" + content + "</req>");
		}

		private void handle(String xml) throws IOException {
			Element req;
			try {
				req = StubData.parse(xml);
			} catch (Exception e) {
				log("not XML, dropped: " + xml);
				return;
			}
			String cmd = req.getAttribute("cmd");
			String id = req.getAttribute("id");
			log((alloc ? "alloc <- " : "AP <- ") + cmd + (account != null ? " (" + account + ")" : ""));
			if (cmd.equals("heartbeat")) {
				ok(cmd, id, "");
			} else if (alloc) {
				if (cmd.equals("allocs")) {
					log("allocs for " + StubData.child(req, "param").getAttribute("account") + ": AP " + HOST + ":"
							+ getApPort());
					ok(cmd, id, "<redirect ip=\"" + HOST + "\" port=\"" + getApPort() + "\"/>");
				} else {
					error(cmd, id, 400, "alloc 服务器不支持该命令");
				}
			} else if (cmd.equals("login")) {
				login(req, id);
			} else if (cmd.equals("find_passwd")) {
				findPassword(req, id);
			} else if (cmd.equals("get_sms")) {
				getSms(req, id);
			} else if (cmd.equals("query_key")) {
				queryKey(req, id);
			} else if (cmd.equals("create_user")) {
				createUser(req, id);
			} else if (account == null) {
				error(cmd, id, 401, "未登录");
			} else if (cmd.equals("logout")) {
				online.remove(account, this);
				log("logout " + account);
				account = null;
				ok(cmd, id, "");
			} else if (cmd.equals("permissionquery")) {
				ok(cmd, id, "<value>" + data.permissionValue(account) + "</value>");
			} else if (cmd.equals("rosterinfo")) {
				rosterInfo(req, id);
			} else if (cmd.equals("ebaget")) {
				ebaGet(req, id);
			} else if (cmd.equals("pabsyncget")) {
				ok(cmd, id, data.pabSync(account, StubData.text(req, "version"), "version", "contactinfo"));
			} else if (cmd.equals("eabsearch")) {
				eabSearch(req, id);
			} else if (cmd.equals("bind")) {
				bind(req, id);
			} else if (cmd.equals("send")) {
				send(req, id);
			} else if (cmd.equals("sms")) {
				Element p = StubData.child(req, "param");
				String from = p.getAttribute("sender").length() > 0 ? p.getAttribute("sender") : account;
				deliver(from, p.getAttribute("reciever"), p.getAttribute("content"));
				ok(cmd, id, "");
			} else if (cmd.equals("modify_passwd")) {
				modifyPassword(req, id);
			} else if (cmd.equals("ctd")) {
				Element p = StubData.child(req, "param");
				log("ctd (switch not here, logged only): call back " + p.getAttribute("caller") + " -> "
						+ p.getAttribute("callee") + " for " + account);
				ok(cmd, id, "");
			} else if (cmd.equals("ctc")) {
				StringBuilder members = new StringBuilder();
				for (Element m : StubData.children(req, "member")) {
					members.append(' ').append(m.getAttribute("name")).append('<').append(m.getTextContent()).append('>');
				}
				Element chair = StubData.child(req, "chairman");
				log("ctc (switch not here, logged only): conference of " + chair.getTextContent() + " \""
						+ chair.getAttribute("name") + "\" with" + members + " for " + account);
				ok(cmd, id, "");
			} else {
				error(cmd, id, 400, "未知命令");
			}
		}

		private void login(Element req, String id) throws IOException {
			Element user = StubData.child(req, "user");
			Element key = StubData.child(req, "key");
			String name;
			if (user != null) {
				name = user.getAttribute("account");
				Map<String, String> u = data.user(name);
				if (u == null) {
					error("login", id, 404, "账号不存在");
					return;
				}
				if (!u.get("password").equals(user.getAttribute("password"))) {
					error("login", id, 403, "密码错误");
					return;
				}
			} else if (key != null) {
				name = key.getAttribute("phone");
				if (data.user(name) == null) {
					error("login", id, 404, "账号不存在");
					return;
				}
				if (!data.checkKey(name, key.getTextContent().trim())) {
					error("login", id, 403, "密钥无效或已过期");
					return;
				}
			} else {
				error("login", id, 400, "缺少账号");
				return;
			}
			account = name;
			Session before = online.put(name, this);
			log("login " + name);
			if (before != null && before != this) {
				// the login push: the session the account had is told of the new login
				log("login push to the earlier session of " + name);
				before.push("login", "");
			}
			ok("login", id, "<user account=\"" + StubData.esc(name) + "\" ecpnumber=\""
					+ StubData.esc(data.user(name).get("ecpnumber")) + "\" reconnect=\"0\"/><uuid>"
					+ UUID.randomUUID() + "</uuid>");
			for (String[] m : data.takeOffline(name)) {
				pushIm(m[0], m[1], m[2], true);
			}
		}

		private void rosterInfo(Element req, String id) throws IOException {
			Element e = StubData.child(req, "user");
			String who = e != null && e.getAttribute("account").length() > 0 ? e.getAttribute("account") : account;
			Map<String, String> u = data.user(who);
			if (u == null) {
				error("rosterinfo", id, 404, "账号不存在");
				return;
			}
			StringBuilder sb = new StringBuilder("<user");
			for (String a : new String[] { "account", "sex", "name", "nick", "fullspelling", "shortspelling",
					"ecpnumber" }) {
				sb.append(' ').append(a).append("=\"").append(StubData.esc(u.get(a))).append('"');
			}
			sb.append(" etag=\"").append(data.etag(who)).append("\"/>");
			if (u.get("photo") != null && u.get("photo").length() > 0) {
				sb.append("<photo index=\"0\" picture=\"").append(StubData.esc(u.get("photo"))).append("\"/>");
			}
			StubData.appendFields(sb, u, new String[] { "office-tel", "mobile-tel", "home-tel", "second-mobile-tel",
					"othertel", "address", "remark", "email" });
			ok("rosterinfo", id, sb.toString());
		}

		/** ebaget: the org subtree and its contacts in several replies, then an empty one. */
		private void ebaGet(Element req, String id) throws IOException {
			String orgId = StubData.text(req, "OrgID");
			if (orgId.length() == 0) {
				orgId = "0";
			}
			StubData.Book book = data.book(StubData.text(req, "EabType"));
			if (!book.version.equals(StubData.text(req, "OrgVersion"))) {
				List<Map<String, String>> orgs = StubData.orgsBelow(book, orgId);
				List<Map<String, String>> contacts = StubData.contactsBelow(book, orgId);
				log("ebaget " + book.type + " org " + orgId + ": " + orgs.size() + " orgs, " + contacts.size()
						+ " contacts, version " + book.version);
				for (int from = 0; from < Math.max(orgs.size(), contacts.size()); from += PART_SIZE) {
					StringBuilder sb = new StringBuilder();
					sb.append("<organizationlist OrgVersion=\"").append(StubData.esc(book.version)).append("\">");
					for (Map<String, String> org : orgs.subList(Math.min(from, orgs.size()),
							Math.min(from + PART_SIZE, orgs.size()))) {
						sb.append("<organizationinfo OperationType=\"update\">");
						StubData.appendFields(sb, org, StubData.ORG_FIELDS);
						sb.append("</organizationinfo>");
					}
					sb.append("</organizationlist><contactlist OrgVersion=\"").append(StubData.esc(book.version))
							.append("\">");
					for (Map<String, String> c : contacts.subList(Math.min(from, contacts.size()),
							Math.min(from + PART_SIZE, contacts.size()))) {
						sb.append("<contactinfo OperationType=\"update\">");
						StubData.appendFields(sb, c, StubData.EAB_FIELDS);
						sb.append("</contactinfo>");
					}
					sb.append("</contactlist>");
					ok("ebaget", id, sb.toString());
				}
			} else {
				log("ebaget " + book.type + " org " + orgId + ": version " + book.version + " unchanged");
			}
			ok("ebaget", id, "");
		}

		private void eabSearch(Element req, String id) throws IOException {
			List<Map<String, String>> found = data.search(StubData.text(req, "ConditionName"),
					StubData.text(req, "SearchString"), StubData.text(req, "RegionCode"));
			StringBuilder sb = new StringBuilder("<contactlist>");
			for (Map<String, String> c : found) {
				sb.append("<contactinfo>");
				StubData.appendFields(sb, c, StubData.SEARCH_FIELDS);
				sb.append("</contactinfo>");
			}
			ok("eabsearch", id, sb.append("</contactlist>").toString());
		}

		private void bind(Element req, String id) throws IOException {
			Element p = StubData.child(req, "param");
			String who = p.getAttribute("account").length() > 0 ? p.getAttribute("account") : account;
			String number = p.getAttribute("bindphone").replace(" ", "");
			if (data.user(who) == null) {
				error("bind", id, 404, "账号不存在");
			} else if (!number.matches("\\+?\\d{3,20}")) {
				error("bind", id, 1405, "号码格式错误");
			} else {
				data.set(who, "bindphone", number);
				log("bind " + who + " answers on " + number);
				ok("bind", id, "");
			}
		}

		private void send(Element req, String id) throws IOException {
			Element content = StubData.child(req, "content");
			if (content == null) {
				Element recievers = StubData.child(req, "recievers");
				content = recievers == null ? null : StubData.child(recievers, "content");
				req = recievers == null ? req : recievers;
			}
			if (content != null && "notify".equals(content.getAttribute("type"))) {
				// the receipt of a pushed message: logged, not answered
				log("send notify from " + account + ": message " + id + " " + content.getTextContent());
				return;
			}
			List<Element> to = StubData.children(req, "reciever");
			if (to.isEmpty() || content == null) {
				error("send", id, 400, "缺少收件人或内容");
				return;
			}
			for (Element r : to) {
				deliver(account, r.getTextContent().trim(), content.getTextContent().trim());
			}
			ok("send", id, "");
		}

		/** Stores a message and pushes it to each connected account the number reaches. */
		private void deliver(String from, String number, String base64) throws IOException {
			data.store(from, number, base64);
			List<String> accounts = data.accountsOf(number);
			log("message " + from + " -> " + number + ": "
					+ new String(java.util.Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8)
					+ (accounts.isEmpty() ? " (SMS, no account)" : " (to " + accounts + ")"));
			for (String a : accounts) {
				Session s = online.get(a);
				if (s != null) {
					s.pushIm(from, base64, StubData.time(System.currentTimeMillis()), false);
				} else {
					data.keepOffline(a, from, base64);
				}
			}
		}

		void pushIm(String from, String base64, String time, boolean offline) throws IOException {
			push("recvim", "<im senderid=\"" + StubData.esc(from) + "\" encode=\"base64\" content=\""
					+ StubData.esc(base64) + "\" datetime=\"" + time + "\" offline_msg=\"" + (offline ? "1" : "0")
					+ "\"/>");
		}

		/** find_passwd: with the account only, sends a code; with code and password, resets it. */
		private void findPassword(Element req, String id) throws IOException {
			Element user = StubData.child(req, "user");
			String login = user.getAttribute("login");
			Map<String, String> u = data.user(login);
			if (u == null) {
				error("find_passwd", id, 404, "账号不存在");
				return;
			}
			String password = StubData.text(user, "passwd");
			String smsCode = StubData.text(user, "smscode");
			if (password.length() == 0 && smsCode.length() == 0) {
				String phone = u.get("mobile-tel") != null && u.get("mobile-tel").length() > 0 ? u.get("mobile-tel")
						: login;
				log("SMS to " + phone + ": 找回密码验证码 " + data.newCode("passwd", login));
				ok("find_passwd", id, "<send_phone>" + StubData.esc(phone) + "</send_phone>");
			} else if (data.checkCode("passwd", login, smsCode) != 0) {
				error("find_passwd", id, 403, "验证码错误");
			} else if (password.length() == 0) {
				error("find_passwd", id, 400, "缺少新密码");
			} else {
				data.set(login, "password", password);
				log("password of " + login + " reset");
				ok("find_passwd", id, "");
			}
		}

		/** get_sms: sends a code to the phone (or IMSI) named, for query_key. */
		private void getSms(Element req, String id) throws IOException {
			Element target = StubData.child(req, null) ;
			String value = target == null ? "" : target.getTextContent().trim();
			if (value.length() == 0) {
				error("get_sms", id, 400, "缺少号码");
				return;
			}
			log("SMS to " + target.getTagName() + " " + value + " (type " + target.getAttribute("type")
					+ "): 验证码 " + data.newCode(target.getTagName(), value));
			ok("get_sms", id, "<sms>" + StubData.esc(value) + "</sms>");
		}

		/** query_key: a right code for the phone (or IMSI) gives a login key. */
		private void queryKey(Element req, String id) throws IOException {
			Element target = StubData.child(req, null);
			String value = target == null ? "" : target.getTextContent().trim();
			if (value.length() == 0 || data.checkCode(target.getTagName(), value, target.getAttribute("auth_code")) != 0) {
				error("query_key", id, 403, "验证码错误");
				return;
			}
			String[] key = data.newKey(value);
			ok("query_key", id, "<key phone=\"" + StubData.esc(value) + "\" expired=\"" + key[1] + "\">" + key[0]
					+ "</key>");
		}

		/** create_user: a new account, checked by the login key when one is given. */
		private void createUser(Element req, String id) throws IOException {
			String cmd = req.getAttribute("cmd");
			Element key = StubData.child(req, "key");
			Element user = StubData.child(req, "user");
			String login = user == null ? "" : user.getAttribute("login");
			String phone = key != null ? key.getAttribute("phone") : login;
			if (key != null && !data.checkKey(phone, key.getTextContent().trim())) {
				error(cmd, id, 403, "密钥无效或已过期");
			} else if (login.length() == 0 || user.getAttribute("passwd").length() == 0) {
				error(cmd, id, 400, "缺少账号或密码");
			} else if (data.user(login) != null) {
				error(cmd, id, 409, "账号已存在");
			} else {
				data.addUser(login, user.getAttribute("passwd"), user.getAttribute("realname"), phone);
				ok(cmd, id, "");
			}
		}

		private void modifyPassword(Element req, String id) throws IOException {
			Element user = StubData.child(req, "user");
			String login = user.getAttribute("login").length() > 0 ? user.getAttribute("login") : account;
			String password = StubData.text(user, "passwd");
			if (!login.equals(account)) {
				error("modify_passwd", id, 403, "只能修改自己的密码");
			} else if (password.length() == 0) {
				error("modify_passwd", id, 400, "缺少新密码");
			} else {
				data.set(login, "password", password);
				log("password of " + login + " changed");
				ok("modify_passwd", id, "");
			}
		}
	}
}
