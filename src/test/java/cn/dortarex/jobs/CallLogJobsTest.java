/*
 * Checks that the dial screen merges the device call log with the app's own dial records, and
 * checks the record detail and both delete paths. It also checks the bind answer setting. Before
 * each test, a fake provider is registered for both the contacts and call log authorities, and two
 * records are stored for ACOUNT-less account `ACCOUNT`. Tests then go through openCallLog, which
 * logs in, waits for the list to reach the expected size and lays it out. The helpers rowOf and
 * name rely on that order: an adapter position can only be used as a child index once every row
 * has been laid out from the top.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.model.dao.CallLogStore;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.activity.BindAnswerActivity;
import cn.dortarex.ui.fragment.activity.CallDetailActivity;
import cn.dortarex.ui.fragment.activity.CallRecordDelActivity;
import cn.dortarex.ui.fragment.activity.SettingNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Job 9, the call log: the system log and the app's own dial records in one list, a record's call
 * detail, the swipe menu's delete and the bulk delete screen. Job 21's bind answer number, the
 * number a cloud call rings back on (`bind`).
 */
public class CallLogJobsTest extends AppTestBase {

	/**
	 * The account that logs in and owns the stored dial records; dbRecords counts records by it.
	 */
	private static final String ACCOUNT = "13800000002";

	/**
	 * The device: no contacts, and in its call log one outgoing call to 13900139000 (李四) until the
	 * app deletes it. Each test registers its own, so the call is there again in the next test.
	 */
	public static class SystemCallLog extends ContentProvider {
		/**
		 * True while the device call exists; only a matching delete clears it. It is volatile, so
		 * a delete made on one thread is visible to a query made on another.
		 */
		private volatile boolean called = true;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A null projection, as deviceCalls passes, falls back to these six columns so that
			// the row builder below has names to match.
			String[] cols = projection != null ? projection
					: new String[] { "_id", "number", "name", "type", "date", "duration" };
			MatrixCursor c = new MatrixCursor(cols);
			// The same class also serves the contacts authority, where it always answers with an
			// empty cursor, so the device has no contacts. The call log answers empty once the
			// call is deleted.
			if (!CallLog.AUTHORITY.equals(uri.getAuthority()) || !called) {
				return c;
			}
			// Each requested column is filled by its name, and unknown columns are null. Type 2 is
			// the platform's outgoing-call type, and the date is 1000 ms.
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				String col = cols[i];
				row[i] = "number".equals(col) ? "13900139000" : "name".equals(col) ? "李四"
						: "type".equals(col) ? (Object) 2 : "date".equals(col) ? (Object) 1000L
						: "_id".equals(col) ? (Object) 1L : "duration".equals(col) ? (Object) 30L : null;
			}
			c.addRow(row);
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Only the first delete whose arguments include the call's number removes the call and
			// reports 1 row; later deletes, or deletes naming another number, report 0.
			if (CallLog.AUTHORITY.equals(uri.getAuthority()) && called && Arrays.asList(args).contains("13900139000")) {
				called = false;
				return 1;
			}
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Both fields are assigned by openCallLog; the helpers below read them and assume it has run.
	 */
	private MainActivity main;
	private ListView list;

	/**
	 * Robolectric registers a fresh provider instance each time, so `called` is true again and a
	 * call deleted in one test is back in the next.
	 */
	@Before
	public void twoAppDialRecords() {
		Robolectric.setupContentProvider(SystemCallLog.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(SystemCallLog.class, CallLog.AUTHORITY);
		CallLogStore.insertCallLog(app, ACCOUNT, "赵敏", "13800000004", 2);
		CallLogStore.insertCallLog(app, ACCOUNT, "刘洋", "13800000005", 2);
	}

	/**
	 * Polls until the dial list has exactly `rows` entries, advancing the main looper by 2 s on
	 * each poll so that delayed notifications arrive. The measure and layout at 480×2000 then
	 * create the child views; without them getChildAt would return null.
	 */
	private void openCallLog(final int rows) throws Exception {
		main = logIn(ACCOUNT, "654321");
		list = (ListView) main.findViewById(R.id.dial_listView);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the screens hear of loaded records after the notifier's 2 s gathering window
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
				return list.getAdapter().getCount() == rows;
			}
		});
		assertEquals(rows, list.getAdapter().getCount());
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
	}

	/**
	 * A linear scan by each item's lookup key. It returns -1 when the number is not listed, which
	 * the swipe test relies on after a delete.
	 */
	private int rowOf(String number) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (number.equals(((PageRequest) list.getAdapter().getItem(i)).getLookupKey())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only valid after layout; `row` is used as a child index, which matches the adapter position
	 * because the list starts at its first row.
	 */
	private String name(int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.call_record_name)).getText().toString();
	}

	/**
	 * Counts rows in the fake device log: 1 before the call is deleted and 0 after. The cursor is
	 * closed even if the count throws.
	 */
	private int deviceCalls() {
		Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/**
	 * Counts the app's stored records for ACCOUNT: 2 after setup, fewer after deletes.
	 */
	private int dbRecords() {
		return CallLogStore.listByUser(app, ACCOUNT).size();
	}

	@Test
	public void systemLogAndDialRecordsShowInOneListWithTheirDetail() throws Exception {
		// 3 rows: the one device call plus the two stored dial records.
		openCallLog(3);
		int row = rowOf("13800000004");
		assertTrue(rowOf("13900139000") >= 0 && row >= 0);
		// each row under its name: the device log's cached name, the dial record's name
		assertTrue(name(rowOf("13900139000")).contains("李四"));
		assertTrue(name(row).contains("赵敏"));

		// Tapping the row's secondary action opens the call detail for that number.
		list.getChildAt(row).findViewById(R.id.secondary_action_view_container).performClick();
		CallDetailActivity detail = next(main, CallDetailActivity.class);
		final ListView calls = (ListView) detail.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return calls.getAdapter().getCount() == 2;
			}
		});
		// the header and the one record of this number
		assertEquals(2, calls.getAdapter().getCount());
		// The header is a list child, so findViewById on the list reaches its number and name
		// views.
		assertEquals("13800000004", ((TextView) calls.findViewById(R.id.phone)).getText().toString());
		assertEquals("赵敏", ((TextView) calls.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void swipeAndBulkDeleteRemoveDialRecords() throws Exception {
		openCallLog(3);
		// the swipe menu's delete on the right of the row
		ViewGroup swiped = (ViewGroup) list.getChildAt(rowOf("13800000004"));
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		// The store and the list both have to drop by one. The list only learns of the delete
		// after the notifier's window, hence the idle on every poll.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
				return dbRecords() == 1 && list.getAdapter().getCount() == 2;
			}
		});
		assertEquals(1, dbRecords());
		// The deleted number no longer has any row.
		assertEquals(-1, rowOf("13800000004"));

		// long press: 批量删除 opens the bulk delete screen
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// The first entry of the long-press dialog opens the bulk delete screen.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		CallRecordDelActivity bulk = next(main, CallRecordDelActivity.class);
		ListView all = (ListView) bulk.findViewById(R.id.listView);
		// Layout so the bulk list's child views exist for the item clicks below.
		all.measure(0, 0);
		all.layout(0, 0, 480, 2000);
		// the dial record and the device's call, which is deleted on the device too
		assertEquals(2, all.getAdapter().getCount());
		// Selecting each of the two rows raises the counter shown in the delete label.
		for (int i = 0; i < 2; i++) {
			all.performItemClick(all.getChildAt(i), i, 0);
		}
		assertEquals("删除(2)", ((TextView) bulk.findViewById(R.id.del_text)).getText().toString());
		// Deleting both selected rows empties the app store, and through the provider's delete it
		// also empties the device log.
		bulk.findViewById(R.id.del_record_call).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dbRecords() == 0 && deviceCalls() == 0;
			}
		});
		assertEquals(0, dbRecords());
		assertEquals(0, deviceCalls());
		assertEquals(0, all.getAdapter().getCount());
		// With the selection gone, the label drops its count.
		assertEquals("删除", ((TextView) bulk.findViewById(R.id.del_text)).getText().toString());
	}

	@Test
	public void bindAnswerNumberIsSentAndKept() throws Exception {
		// A different account from ACCOUNT; this test does not use the call list.
		logIn("13800000003", "111111");
		SettingNewActivity settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
		settings.findViewById(R.id.bind_answer).performClick();
		BindAnswerActivity bind = next(settings, BindAnswerActivity.class);
		EditText number = (EditText) bind.findViewById(R.id.bind_answer);
		// Lets the bind screen settle before typing.
		idle();
		// an emergency number is refused on the screen
		number.setText("110");
		// IME_ACTION_DONE submits the number just as the keyboard's done key would.
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(bind.getString(R.string.answere_numbers_fail), ShadowToast.getTextOfLatestToast());

		number.setText("13700000003");
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The number counts as kept once the stored bind phone for this account equals it, which
		// only happens after the send succeeds.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "13700000003".equals(UserDao.getBindPhone(app, "13800000003"));
			}
		});
		assertEquals("13700000003", UserDao.getBindPhone(app, "13800000003"));
		// The success toast is checked after the store, so it is the latest toast and not the
		// earlier failure.
		assertEquals(bind.getString(R.string.answere_numbers_success), ShadowToast.getTextOfLatestToast());
	}
}
