/*
 * Loads one phone contact, one enterprise record and one personal record into the UI process's
 * stores through the same remote path the core service uses, then runs the Highlighter's two
 * searches and checks which records come back and how their names are marked. Each submit is
 * answered once through the listener, which copies the result into a queue. next() takes the
 * oldest answer, so every submit must be followed by exactly one next() to keep answers paired
 * with their queries. Records are told apart by key, and all phone contacts share the key "phone".
 */
package cn.dortarex.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.cache.pinyin.notification.ContactBatch;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.service.bean.result.contact.ContactNotificationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dial pad's T9 search (submitHighlight) and the contact search (submitIgnoreCase) over the
 * phone, enterprise and personal books as the UI process holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlighterTest {

	/**
	 * Opening tag the highlighter puts before each matched character; the asserts expect a closing
	 * </font> right after that character.
	 */
	private static final String MARK = "<font color='red'>";

	private final Highlighter highlighter = new Highlighter();
	/**
	 * Filled on whatever thread calls the listener and drained by the test thread, hence a
	 * blocking queue.
	 */
	private final LinkedBlockingQueue<List> answers = new LinkedBlockingQueue<List>();
	private final SearchListener listener = new SearchListener() {
		@Override
		public void onSearchResult(List result) {
			// Stores a copy, so the test reads the result as it stood when it was delivered, even
			// if the passed list is changed later.
			answers.add(new ArrayList(result));
		}
	};

	@Before
	public void loadBooks() throws Exception {
		Contact phone = new Contact();
		phone.setDisplayName("张三");
		List phones = new ArrayList();
		phones.add("13800000001");
		phone.setPhones(phones);
		UserProfile enterprise = new UserProfile();
		enterprise.setTitle("e1");
		enterprise.setBody("谢四");
		enterprise.addItem("01088880000");
		OrderDetail personal = new OrderDetail();
		personal.setTitle("p1");
		personal.setSubject("王辉");
		personal.addItem("02066660000");
		// Each book goes in as its own single-record batch, and the order does not matter to the
		// wait below.
		deliver(phone, 64);
		deliver(enterprise, 1024);
		deliver(personal, 2048);
		ECPApplication app = ECPApplication.getInstance();
		// the stores may hold an earlier test's records: wait for these ones
		for (int i = 0; i < 100 && (app.getCopyOfList().isEmpty() || !has(app.getSecondaryList(), "e1")
				|| !has(app.getTertiaryList(), "p1")); i++) {
			// Polls at most 100 times at 50 ms, about five seconds; if the records never arrive,
			// the loop just ends and the search asserts fail instead.
			Thread.sleep(50);
		}
	}

	/**
	 * Linear scan by key. Every element must be a BaseRecord or the cast throws, and an empty list
	 * gives false.
	 */
	private static boolean has(List records, String key) {
		for (Object record : records) {
			if (key.equals(((BaseRecord) record).getKey())) {
				return true;
			}
		}
		return false;
	}

	// The core service hands its records to the UI process as a what 300 / action 303 remote.
	private static void deliver(BaseRecord record, int type) {
		List records = new ArrayList();
		records.add(record);
		ECPApplication.getInstance().getComponentManager()
				.handleRemote(new ContactNotificationResult(new ContactBatch(records, type, 302)).toRemote());
	}

	// key -> highlighted name of each result
	private Map<String, String> next() throws InterruptedException {
		// Waits up to 20 seconds; on a timeout poll returns null and the loop below throws
		// NullPointerException, which fails the test.
		List result = answers.poll(20, TimeUnit.SECONDS);
		Map<String, String> names = new HashMap<String, String>();
		// Each result element is a map whose values are the matched records. The text read from
		// each is the marked-up name, so it includes the MARK tags.
		for (Object o : result) {
			for (Object e : ((Map) o).entrySet()) {
				Object record = ((Map.Entry) e).getValue();
				String name = record instanceof Contact ? ((Contact) record).getDisplayName2()
						: record instanceof UserProfile ? ((UserProfile) record).getBody()
						: ((OrderDetail) record).getSubject();
				// Phone contacts all land under "phone" rather than their own key, so a second
				// matching phone contact replaces the first, and the map counts at most one.
				names.put(record instanceof Contact ? "phone" : ((BaseRecord) record).getKey(), name);
			}
		}
		return names;
	}

	@Test
	public void dialPadDigitsFindEveryBookByKeypadLetters() throws Exception {
		// typed one key after the other: 9 (wxyz), then 4 (ghi)
		highlighter.submitHighlight("9", listener, 0, 1);
		// All three books answer the first key alone, since in this data every name starts with a
		// letter on key 9.
		assertEquals(3, next().size());
		// The third argument is the index of the key just typed: 0 above, 1 here, and
		// keys.length() - 1 in the loop of the next test.
		highlighter.submitHighlight("94", listener, 1, 1);
		Map<String, String> found = next();
		// zhang san, xie si, wang hui (initials w h)
		assertEquals(MARK + "张</font>三", found.get("phone"));
		assertEquals(MARK + "谢</font>四", found.get("e1"));
		// For p1 only the start of the text is checked, so how the second character is marked is
		// left open.
		assertTrue(found.get("p1"), found.get("p1").startsWith(MARK + "王"));
		assertEquals(3, found.size());
	}

	@Test
	public void keysThatReachTheEndOfANameAddNothingAfterIt() throws Exception {
		// xie si typed as x i e s, one key after the other: both characters marked, no rest after them
		Map<String, String> found = null;
		for (String keys : new String[] { "9", "94", "943", "9437" }) {
			// The answer to each shorter prefix is taken and dropped so the queue stays in step;
			// only the four-key answer is checked.
			highlighter.submitHighlight(keys, listener, keys.length() - 1, 1);
			found = next();
		}
		assertEquals(MARK + "谢</font>" + MARK + "四</font>", found.get("e1"));
	}

	@Test
	public void nameQueryFindsByPinyinInitialsAndNothingGivesEmpty() throws Exception {
		// A case-ignoring name search with false as its last argument; exactly one record, the
		// phone contact, is expected.
		highlighter.submitIgnoreCase("zs", listener, false);
		Map<String, String> found = next();
		assertEquals(1, found.size());
		assertTrue(found.get("phone"), found.get("phone").contains(MARK));

		highlighter.submitIgnoreCase("赵", listener, false);
		// A query that matches nothing still answers once, with an empty result, so next() does
		// not time out.
		assertTrue(next().isEmpty());
	}

	@Test
	public void aPhoneContactWithoutNameOrNumberLeavesBothSearchesWorking() throws Exception {
		// a device contact that holds only an e-mail
		deliver(new Contact(), 64);
		// Waits up to about five seconds until the copy list holds both phone contacts.
		for (int i = 0; i < 100 && ECPApplication.getInstance().getCopyOfList().size() < 2; i++) {
			Thread.sleep(50);
		}
		highlighter.submitIgnoreCase("z", listener, false);
		// The one-letter answers are read and dropped so that each later next() pairs with its own
		// query. The sequence runs the nameless record through one key and then two, as typing
		// does.
		next();
		highlighter.submitIgnoreCase("zs", listener, false);
		assertTrue(next().get("phone").contains(MARK));
		highlighter.submitHighlight("9", listener, 0, 1);
		next();
		highlighter.submitHighlight("94", listener, 1, 1);
		// Three entries: the two phone contacts would share one key, so this shows every book
		// still answers with the empty contact in place.
		assertEquals(3, next().size());
	}
}
