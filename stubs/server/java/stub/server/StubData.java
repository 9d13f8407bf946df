/*
 * Stand-in for the data behind the app's server: its accounts (passwords, profiles,
 * permissions), the enterprise and shared address books, the personal cloud books, the
 * upgrade entry, and what the app hands it at run time (new accounts, passwords, bound
 * numbers, SMS codes, login keys, messages). Loaded from data.xml; kept in memory.
 * Also the small XML helpers the stand-in's socket and HTTP sides share.
 */
package stub.server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class StubData {

	/** Fields of an organisation, in the order the app's parsers read them. */
	static final String[] ORG_FIELDS = { "orgid", "orgtype", "orgname", "orgcode", "address", "regioncode",
			"officephone", "faxphone", "zipcode", "email", "parentid", "IsLeaf", "OrgVersion", "OrgOrder", "Note" };
	/** Fields of a directory contact in an ebaget reply (orgid/orgname give its organisation). */
	static final String[] EAB_FIELDS = { "contactid", "name", "sex", "position", "officeaddr", "ecpnumber",
			"ecpaccount", "officephone", "homephone", "mobile", "mobile2", "officevpn", "mobilevpn", "company",
			"note", "email", "orgtype", "orgname", "orgid" };
	/** Fields of a directory contact in an eabsearch reply. */
	static final String[] SEARCH_FIELDS = { "contactid", "name", "sex", "position", "officeaddr", "ecpnumber",
			"ecpaccount", "officephone", "homephone", "mobile", "mobile2", "officevpn", "mobilevpn", "email",
			"company", "note", "orgid", "orgtype", "orgname" };
	/** Fields of a directory contact over HTTP (EabGet); orgid last, it closes the record there. */
	static final String[] HTTP_EAB_FIELDS = { "contactid", "name", "sex", "position", "officeaddr", "ecpnumber",
			"ecpaccount", "officephone", "homephone", "mobile", "mobile2", "officevpn", "mobilevpn", "faxnumber",
			"company", "spellfull", "spellsimple", "note", "relationorder", "email", "orgtype", "orgname", "orgid" };
	static final String[] GROUP_FIELDS = { "groupid", "name", "parentid", "grouporder" };
	static final String[] PAB_FIELDS = { "contactid", "name", "sex", "birthday", "company", "department",
			"position", "officeaddr", "homeaddr", "ecpNumber", "ecpaccount", "officephone", "homephone", "mobile",
			"mobile2", "officevpn", "mobilevpn", "email", "note" };
	static final String[] NUMBER_FIELDS = { "ecpnumber", "officephone", "homephone", "mobile", "mobile2",
			"officevpn", "mobilevpn" };
	/** Number of permission groups the app reads (PermissionListener). */
	static final int PERMISSIONS = 36;
	/** An SMS code stays valid this long. */
	static final long CODE_LIFETIME = 10 * 60 * 1000L;
	/** A login key stays valid this long. */
	static final long KEY_LIFETIME = 24 * 60 * 60 * 1000L;

	/** One address book (EabType), its organisations and contacts in document order. */
	static final class Book {
		String type;
		String version;
		final List<Map<String, String>> orgs = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
	}

	/** The personal cloud book of one account. */
	static final class Pab {
		String version;
		final List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
	}

	final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, Book> books = new LinkedHashMap<String, Book>();
	final Map<String, Pab> pabs = new HashMap<String, Pab>();
	Map<String, String> upgrade = new HashMap<String, String>();
	String newUserPermissions = "";
	/** Messages handed over: from, to, content (base64), time. */
	final List<String[]> messages = new ArrayList<String[]>();
	/** Messages for accounts that were not connected: account -> {from, content, time}. */
	final Map<String, List<String[]>> offline = new HashMap<String, List<String[]>>();
	/** SMS codes sent: purpose:target -> {code, time sent}. */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** Login keys: phone -> {key, expiry}. */
	private final Map<String, String[]> keys = new HashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();

	static StubData load(InputStream in) throws Exception {
		StubData data = new StubData();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		data.newUserPermissions = root.getAttribute("newuserpermissions");
		for (Element e : children(root, null)) {
			if (e.getTagName().equals("user")) {
				data.users.put(e.getAttribute("account"), attributes(e));
			} else if (e.getTagName().equals("upgrade")) {
				data.upgrade = attributes(e);
			} else if (e.getTagName().equals("eab")) {
				Book book = new Book();
				book.type = e.getAttribute("type");
				book.version = e.getAttribute("version");
				data.readOrgs(book, e, "0");
				data.books.put(book.type, book);
			} else if (e.getTagName().equals("pab")) {
				Pab pab = new Pab();
				pab.version = e.getAttribute("version");
				for (Element g : children(e, "group")) {
					pab.groups.add(attributes(g));
				}
				for (Element c : children(e, "contact")) {
					pab.contacts.add(attributes(c));
				}
				data.pabs.put(e.getAttribute("account"), pab);
			}
		}
		return data;
	}

	/** Reads the org elements under parent; each org and contact gets its place in the tree. */
	private void readOrgs(Book book, Element parent, String parentId) {
		for (Element o : children(parent, "org")) {
			Map<String, String> org = attributes(o);
			org.put("orgtype", book.type);
			org.put("parentid", parentId);
			org.put("IsLeaf", children(o, "org").isEmpty() ? "1" : "0");
			org.put("OrgVersion", book.version);
			book.orgs.add(org);
			for (Element c : children(o, "contact")) {
				Map<String, String> contact = attributes(c);
				contact.put("orgid", org.get("orgid"));
				contact.put("orgtype", book.type);
				contact.put("orgname", org.get("orgname"));
				book.contacts.add(contact);
			}
			readOrgs(book, o, org.get("orgid"));
		}
	}

	// ---------------------------------------------------------------- accounts

	synchronized Map<String, String> user(String account) {
		return account == null ? null : users.get(account);
	}

	/** The accounts a number reaches: by account, mobile, bound number or ECP number. */
	synchronized List<String> accountsOf(String number) {
		List<String> result = new ArrayList<String>();
		for (Map<String, String> u : users.values()) {
			if (number.equals(u.get("account")) || number.equals(u.get("mobile-tel"))
					|| number.equals(u.get("bindphone")) || number.equals(u.get("ecpnumber"))) {
				result.add(u.get("account"));
			}
		}
		return result;
	}

	synchronized void addUser(String account, String password, String name, String mobile) {
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("account", account);
		u.put("password", password);
		u.put("name", name == null ? "" : name);
		u.put("mobile-tel", mobile);
		u.put("permissions", newUserPermissions);
		users.put(account, u);
		StubServer.log("new account " + account + " (" + u.get("name") + ")");
	}

	synchronized void set(String account, String field, String value) {
		users.get(account).put(field, value);
	}

	/** The permission value of the permissionquery reply: one [HHmmHHmm] group per id. */
	synchronized String permissionValue(String account) {
		boolean[] granted = new boolean[PERMISSIONS];
		for (String part : users.get(account).get("permissions").split(",")) {
			part = part.trim();
			if (part.length() == 0) {
				continue;
			}
			String[] range = part.split("-");
			int from = Integer.parseInt(range[0].trim());
			int to = Integer.parseInt(range[range.length - 1].trim());
			for (int i = from; i <= to && i < PERMISSIONS; i++) {
				granted[i] = true;
			}
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < PERMISSIONS; i++) {
			sb.append(i > 0 ? "," : "").append(granted[i] ? "[00002400]" : "[00000000]");
		}
		return sb.append("]").toString();
	}

	/** A tag that changes whenever the profile does. */
	synchronized String etag(String account) {
		return Integer.toHexString(users.get(account).hashCode());
	}

	// ---------------------------------------------------------------- SMS codes and keys

	/** Makes a new six-digit code for purpose:target; the caller "sends" it. */
	synchronized String newCode(String purpose, String target) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + ":" + target, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		return code;
	}

	/** 0 = right code (used up), 1 = wrong code, 2 = no code sent or expired. */
	synchronized int checkCode(String purpose, String target, String code) {
		String[] sent = codes.get(purpose + ":" + target);
		if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME) {
			return 2;
		}
		if (!sent[0].equals(code)) {
			return 1;
		}
		codes.remove(purpose + ":" + target);
		return 0;
	}

	/** Issues a login key for phone: {key, expiry time}. */
	synchronized String[] newKey(String phone) {
		String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		String[] entry = { key, time(System.currentTimeMillis() + KEY_LIFETIME) };
		keys.put(phone, entry);
		return entry;
	}

	synchronized boolean checkKey(String phone, String key) {
		String[] entry = keys.get(phone);
		return entry != null && entry[0].equals(key) && time(System.currentTimeMillis()).compareTo(entry[1]) < 0;
	}

	// ---------------------------------------------------------------- address books

	/** The book of an EabType: "01" the enterprise book, any other the shared book. */
	synchronized Book book(String eabType) {
		Book book = books.get(eabType);
		return book != null ? book : books.get("30");
	}

	/** The organisations below orgId (all of them for the root "0"), in document order. */
	static List<Map<String, String>> orgsBelow(Book book, String orgId) {
		Set<String> ids = new HashSet<String>();
		ids.add(orgId);
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> org : book.orgs) {
			// parents come before their children in the list
			if (ids.contains(org.get("parentid"))) {
				ids.add(org.get("orgid"));
				result.add(org);
			}
		}
		return result;
	}

	/** The contacts of orgId and of the organisations below it. */
	static List<Map<String, String>> contactsBelow(Book book, String orgId) {
		Set<String> ids = new HashSet<String>();
		ids.add(orgId);
		for (Map<String, String> org : orgsBelow(book, orgId)) {
			ids.add(org.get("orgid"));
		}
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : book.contacts) {
			if (ids.contains(c.get("orgid"))) {
				result.add(c);
			}
		}
		return result;
	}

	/** Directory search: condition "PhoneNumber" matches any number, any other the name. */
	synchronized List<Map<String, String>> search(String condition, String value, String regionCode) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		if (value == null || value.trim().length() == 0) {
			return result;
		}
		value = value.trim();
		for (Book book : books.values()) {
			for (Map<String, String> c : book.contacts) {
				if (regionCode != null && regionCode.length() > 0
						&& !regionCode.equals(orgOf(book, c.get("orgid")).get("regioncode"))) {
					continue;
				}
				boolean match = false;
				if ("PhoneNumber".equalsIgnoreCase(condition)) {
					for (String f : NUMBER_FIELDS) {
						match |= c.get(f) != null && c.get(f).contains(value);
					}
				} else {
					match = c.get("name") != null && c.get("name").contains(value);
				}
				if (match) {
					result.add(c);
				}
			}
		}
		return result;
	}

	private static Map<String, String> orgOf(Book book, String orgId) {
		for (Map<String, String> org : book.orgs) {
			if (org.get("orgid").equals(orgId)) {
				return org;
			}
		}
		return new HashMap<String, String>();
	}

	synchronized Pab pab(String account) {
		return pabs.get(account);
	}

	/** The group ids of a personal contact. */
	static String[] groupsOf(Map<String, String> contact) {
		String groups = contact.get("groups");
		return groups == null || groups.length() == 0 ? new String[0] : groups.split(",");
	}

	/**
	 * The PabSync content, socket (pabsyncget: "version", "contactinfo") and HTTP ("pabversion",
	 * "pabcontactinfo") alike: the whole book when the client's version differs, else the lists
	 * empty.
	 */
	String pabSync(String account, String clientVersion, String versionTag, String contactTag) {
		Pab pab = pab(account);
		String version = pab == null ? "0" : pab.version;
		boolean changed = pab != null && !version.equals(clientVersion);
		StubServer.log("pab sync " + account + ": version " + clientVersion + " -> " + version + (changed ? "" : " unchanged"));
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(versionTag).append('>').append(esc(version)).append("</").append(versionTag)
				.append("><grouplist>");
		if (changed) {
			for (Map<String, String> g : pab.groups) {
				sb.append("<groupinfo OperationType=\"update\">");
				appendFields(sb, g, GROUP_FIELDS);
				sb.append("</groupinfo>");
			}
		}
		sb.append("</grouplist><contactlist>");
		if (changed) {
			for (Map<String, String> c : pab.contacts) {
				sb.append('<').append(contactTag).append(" OperationType=\"update\">");
				appendFields(sb, c, PAB_FIELDS);
				sb.append("</").append(contactTag).append('>');
			}
		}
		sb.append("</contactlist><relationlist>");
		if (changed) {
			for (Map<String, String> c : pab.contacts) {
				for (String g : groupsOf(c)) {
					sb.append("<relationinfo OperationType=\"update\"><groupid>").append(esc(g.trim()))
							.append("</groupid><contactid>").append(esc(c.get("contactid")))
							.append("</contactid></relationinfo>");
				}
			}
		}
		return sb.append("</relationlist>").toString();
	}

	// ---------------------------------------------------------------- messages

	synchronized void store(String from, String to, String content) {
		messages.add(new String[] { from, to, content, time(System.currentTimeMillis()) });
	}

	synchronized void keepOffline(String account, String from, String content) {
		List<String[]> list = offline.get(account);
		if (list == null) {
			list = new ArrayList<String[]>();
			offline.put(account, list);
		}
		list.add(new String[] { from, content, time(System.currentTimeMillis()) });
	}

	synchronized List<String[]> takeOffline(String account) {
		List<String[]> list = offline.remove(account);
		return list == null ? new ArrayList<String[]>() : list;
	}

	// ---------------------------------------------------------------- XML helpers

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String esc(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Appends one element per field name that the record has, with its value; a field it lacks is left out. */
	static void appendFields(StringBuilder sb, Map<String, String> record, String[] fields) {
		for (String f : fields) {
			if (record.get(f) != null) {
				sb.append('<').append(f).append('>').append(esc(record.get(f))).append("</").append(f).append('>');
			}
		}
	}

	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/** The child elements of parent with that tag name (all of them for null). */
	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The text of the named child, "" when there is none. */
	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}

	static Map<String, String> attributes(Element e) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return map;
	}
}
