/*
 * Feeds CoreContactService from a fake provider registered for both the contacts and call-log
 * authorities. It waits on a latch until the stores report ready, then reads their buffers. The
 * provider answers each known URI from a small table whose first row is the header, so the
 * service's own projections and selections are served without a database. A second syncLocal over
 * the unchanged provider checks that the stored contact keeps its uid.
 */
package cn.dortarex.service.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.cache.pinyin.notification.Notification2;
import cn.dortarex.app.cache.pinyin.notification.Sink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Phone contacts and the system call log reach the service's record stores (64 and 512) with
 * their spellings; a second sync of an unchanged contact adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContactsTest {

	/** The device's contacts and call log: one contact, one call. */
	public static class DeviceProvider extends ContentProvider {
		/**
		 * Row 0 names the columns and the remaining rows hold data. An unknown URI gives null,
		 * which query passes on as a null cursor.
		 */
		private static Object[][] rows(Uri uri) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				return new Object[][] { { "_id", "display_name", "has_phone_number", "photo_id", "lookup" },
						{ "1", "张三", 1, null, "lk1" } };
			}
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				return new Object[][] { { "contact_id", "data1", "data2", "display_name", "_id" },
						{ "1", "13800138000", "2", "张三", "11" } };
			}
			if (uri.equals(CallLog.Calls.CONTENT_URI)) {
				return new Object[][] { { "number", "name", "type", "date" },
						{ "13900139000", "李四", 1, 1000L } };
			}
			return null;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			Object[][] rows = rows(uri);
			if (rows == null) {
				return null;
			}
			List header = Arrays.asList(rows[0]);
			// With a projection, the cursor has exactly those columns in that order; without one,
			// it gets every header column.
			String[] cols = projection != null ? projection : (String[]) header.toArray(new String[0]);
			MatrixCursor c = new MatrixCursor(cols);
			for (int r = 1; r < rows.length; r++) {
				// a selection "column =? " keeps the rows whose column holds the argument
				if (selection != null && !String.valueOf(rows[r][header.indexOf(selection.split(" ")[0])]).equals(args[0])) {
					continue;
				}
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					int at = header.indexOf(cols[i]);
					// A requested column the table lacks comes back as null, so a projection wider
					// than the table still gets rows.
					row[i] = at < 0 ? null : rows[r][at];
				}
				c.addRow(row);
			}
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

		/**
		 * The provider only serves reads; insert, delete and update change nothing and report no
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsAndCallLogReachTheStores() throws Exception {
		// Both authorities map to the same provider class, so contacts and call log are both
		// answered from its rows table.
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
		// The sink drops every notification; the test reads the stores directly instead.
		CoreContactService service = new CoreContactService(RuntimeEnvironment.getApplication(), new Sink() {
			public void send(Notification2 notification) {
			}
		});
		final CountDownLatch ready = new CountDownLatch(1);
		// Registered before startup, so no ready signal sent while the service starts is missed.
		service.observeReady(64 | 512, new AbsContactServiceObservable.BaseObserver() {
			public void onReady(int what) {
				ready.countDown();
			}
		});
		service.startup(new int[] { 64, 512 });
		// The test fails if no ready signal arrives within 30 seconds.
		assertTrue(ready.await(30, TimeUnit.SECONDS));

		// The small buffer holds the contacts store and the medium buffer the call-log store, as
		// the asserts below show.
		List contacts = service.access().getSmallBuffer().listAll();
		assertEquals(1, contacts.size());
		Contact contact = (Contact) contacts.get(0);
		assertEquals("张三", contact.getDisplayName());
		assertEquals(Arrays.asList("13800138000"), contact.getPhones());
		assertEquals("ZhangSan", contact.getPrimaryName());
		assertEquals("zs", contact.getSecondaryName());
		assertEquals("94264 726", contact.getTertiaryName());
		assertEquals("97", contact.getQuaternaryName());
		List calls = service.access().getMediumBuffer().listAll();
		assertEquals(1, calls.size());
		PageRequest call = (PageRequest) calls.get(0);
		// A call-log entry is keyed by its number.
		assertEquals("13900139000", call.getLookupKey());
		assertEquals("李四", call.getDisplayName());
		assertEquals("LiSi", call.getPrimaryName());
		assertEquals("57", call.getQuaternaryName());

		// the device contact is unchanged: the second sync keeps the stored entry
		String uid = contact.getUid();
		service.syncLocal();
		contacts = service.access().getSmallBuffer().listAll();
		assertEquals(1, contacts.size());
		// Comparing uids, not only the count, shows that the entry was kept rather than replaced
		// by an equal one.
		assertEquals(uid, ((Contact) contacts.get(0)).getUid());
	}
}
