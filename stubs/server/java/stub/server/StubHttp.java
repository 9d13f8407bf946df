/*
 * Stand-in for the HTTP side of the app's server (part of StubServer): the address-book
 * service (POST /v1: PabSync, EabGet, EabSearch; bodies in the app's CipherUtil form, Base64
 * of the UTF-8 XML), the upgrade check (/yx-m/nnl/upgrade), the register calls
 * (/nnl/getAuthCode, /nnl/checkAuthCodeAndAccount), the icon download (/icon/NAME) and the
 * upgrade package download (/download/NAME).
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

final class StubHttp {

	private final StubData data;
	private final HttpServer server;

	StubHttp(StubData data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(StubServer.HOST, port), 0);
		server.createContext("/v1", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				addressBook(ex);
			}
		});
		server.createContext("/yx-m/nnl/upgrade", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				upgrade(ex);
			}
		});
		server.createContext("/nnl/getAuthCode", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				authCode(ex);
			}
		});
		server.createContext("/nnl/checkAuthCodeAndAccount", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				register(ex);
			}
		});
		server.createContext("/icon/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				icon(ex);
			}
		});
		server.createContext("/download/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				download(ex);
			}
		});
		server.start();
	}

	int getPort() {
		return server.getAddress().getPort();
	}

	void stop() {
		server.stop(0);
	}

	/** The app's CipherUtil form: Base64 of the UTF-8 text. */
	static String encrypt(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static String decrypt(String text) {
		return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- POST /v1

	private void addressBook(HttpExchange ex) throws IOException {
		String response;
		try {
			Element req = StubData.parse(decrypt(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			String service = req.getAttribute("ServiceType");
			String account = req.getAttribute("EcpAccount");
			if (account.indexOf('@') >= 0) {
				account = account.substring(0, account.indexOf('@'));
			}
			StubServer.log("HTTP " + service + " for " + account);
			if (data.user(account) == null) {
				response = "<ResponseData StatusCode=\"404\" ReturnMessage=\"账号不存在\"></ResponseData>";
			} else if (service.equals("PabSync")) {
				response = "<ResponseData StatusCode=\"200\" ReturnMessage=\"成功\">"
						+ data.pabSync(account, StubData.text(req, "PabVersion"), "pabversion", "pabcontactinfo")
						+ "</ResponseData>";
			} else if (service.equals("EabGet")) {
				response = eabGet(req);
			} else if (service.equals("EabSearch")) {
				StringBuilder sb = new StringBuilder("<ResponseData StatusCode=\"200\" ReturnMessage=\"成功\"><contactlist>");
				for (Map<String, String> c : data.search(StubData.text(req, "ConditionName"),
						StubData.text(req, "ConditionValue"), StubData.text(req, "RegionCode"))) {
					sb.append("<eabcontactinfo>");
					StubData.appendFields(sb, c, StubData.HTTP_EAB_FIELDS);
					sb.append("</eabcontactinfo>");
				}
				response = sb.append("</contactlist></ResponseData>").toString();
			} else {
				response = "<ResponseData StatusCode=\"400\" ReturnMessage=\"未知业务\"></ResponseData>";
			}
		} catch (Exception e) {
			StubServer.log("HTTP /v1 bad request: " + e);
			response = "<ResponseData StatusCode=\"400\" ReturnMessage=\"请求格式错误\"></ResponseData>";
		}
		send(ex, 200, "text/xml; charset=utf-8", encrypt(response).getBytes(StandardCharsets.UTF_8));
	}

	private String eabGet(Element req) {
		String orgId = StubData.text(req, "OrgID");
		if (orgId.length() == 0) {
			orgId = "0";
		}
		StubData.Book book = data.book(StubData.text(req, "EabType"));
		boolean changed = !book.version.equals(StubData.text(req, "OrgVersion"));
		StringBuilder sb = new StringBuilder("<ResponseData StatusCode=\"200\" ReturnMessage=\"成功\"><EabData OrgVersion=\"");
		sb.append(StubData.esc(book.version)).append("\"><organizationlist>");
		if (changed) {
			for (Map<String, String> org : StubData.orgsBelow(book, orgId)) {
				sb.append("<organizationinfo OperationType=\"update\">");
				StubData.appendFields(sb, org, StubData.ORG_FIELDS);
				sb.append("</organizationinfo>");
			}
		}
		sb.append("</organizationlist><contactlist>");
		if (changed) {
			for (Map<String, String> c : StubData.contactsBelow(book, orgId)) {
				sb.append("<eabcontactinfo OperationType=\"update\">");
				StubData.appendFields(sb, c, StubData.HTTP_EAB_FIELDS);
				sb.append("</eabcontactinfo>");
			}
		}
		return sb.append("</contactlist></EabData></ResponseData>").toString();
	}

	// ---------------------------------------------------------------- GET, JSON

	private void upgrade(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		Map<String, String> u = data.upgrade;
		String version = q.get("version");
		// older than lastVer: the update is offered (force of the data); older than lowVer: forced
		// (2). A blank version can't be told older than lowVer, so it is offered, not forced.
		int force = 0;
		if (compareVersions(version, u.get("lastVer")) < 0) {
			boolean known = version != null && version.trim().length() > 0;
			force = known && compareVersions(version, u.get("lowVer")) < 0 ? 2 : Integer.parseInt(u.get("force"));
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String download = "http://" + (host != null ? host : StubServer.HOST + ":" + getPort()) + u.get("download");
		StubServer.log("upgrade check " + q.get("account") + " at version \"" + version + "\": latest "
				+ u.get("lastVer") + ", force " + force);
		json(ex, "{\"serverTime\":" + System.currentTimeMillis() + ",\"lastVer\":" + quote(u.get("lastVer"))
				+ ",\"download\":" + quote(download) + ",\"description\":" + quote(u.get("description"))
				+ ",\"force\":" + force + ",\"lowVer\":" + quote(u.get("lowVer")) + "}");
	}

	private void authCode(HttpExchange ex) throws IOException {
		String mobile = value(query(ex), "mobile");
		if (!mobile.matches("\\d{11}")) {
			answer(ex, "201", "手机号码格式错误");
		} else if (data.user(mobile) != null) {
			answer(ex, "203", "该手机号码已注册");
		} else {
			StubServer.log("SMS to " + mobile + ": 注册验证码 " + data.newCode("register", mobile));
			answer(ex, "200", "验证码已发送");
		}
	}

	private void register(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String mobile = value(q, "mobile");
		String password = value(q, "password");
		if (data.user(mobile) != null) {
			answer(ex, "E0001", "该手机号码已注册");
		} else if (password.length() == 0) {
			answer(ex, "E0002", "密码不能为空");
		} else {
			int check = data.checkCode("register", mobile, value(q, "authCode"));
			if (check == 1) {
				answer(ex, "E0003", "验证码错误");
			} else if (check == 2) {
				answer(ex, "E0004", "验证码已失效，请重新获取");
			} else {
				data.addUser(mobile, password, "", mobile);
				answer(ex, "6000", "注册成功");
			}
		}
	}

	private void answer(HttpExchange ex, String code, String message) throws IOException {
		StubServer.log("HTTP " + ex.getRequestURI().getPath() + ": " + code + " " + message);
		json(ex, "{\"code\":" + quote(code) + ",\"message\":" + quote(message) + "}");
	}

	// ---------------------------------------------------------------- icons

	private void icon(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/icon/".length());
		InputStream in = name.matches("[\\w.-]+") ? StubHttp.class.getResourceAsStream("icons/" + name) : null;
		if (in == null) {
			StubServer.log("icon " + name + ": none");
			send(ex, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			send(ex, 200, "image/png", readAll(in));
		} finally {
			in.close();
		}
	}

	/** The package the upgrade entry names (a placeholder file: no build of the app is here). */
	private void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/download/".length());
		InputStream in = name.matches("[\\w.-]+") ? StubHttp.class.getResourceAsStream("download/" + name) : null;
		StubServer.log("download " + name + (in == null ? ": none" : ""));
		if (in == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			send(ex, 200, "application/vnd.android.package-archive", readAll(in));
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Dotted versions compared part by part as numbers; blank or non-numeric parts count 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int d = Integer.compare(number(pa, i), number(pb, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static String value(Map<String, String> q, String name) {
		return q.get(name) == null ? "" : q.get(name).trim();
	}

	static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
