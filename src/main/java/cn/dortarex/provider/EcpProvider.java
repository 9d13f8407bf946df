/*
 * Serves the app's SQLite tables under one content provider authority and routes each URI to a
 * table handler that runs the SQL. onCreate opens the database helper and registers every path.
 * Each path gets an even match code for the whole table and the next odd code for a single row.
 * The query, insert, update and delete methods clear the low bit to find the handler, call it with
 * the writable database and notify observers on the URI. Every entry point is synchronized, and
 * applyBatch runs a whole batch in one transaction.
 */
package cn.dortarex.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.dortarex.app.db.BaseTable;
import cn.dortarex.app.db.ConferenceTable;
import cn.dortarex.app.db.ContactTable;
import cn.dortarex.app.db.ContactTable2;
import cn.dortarex.app.db.DailRecordsTable;
import cn.dortarex.app.db.EcpDatabaseHelper;
import cn.dortarex.app.db.OrgTable;
import cn.dortarex.app.db.OrgTable2;
import cn.dortarex.app.db.SmsTable;
import cn.dortarex.app.db.UpgradeTable;
import cn.dortarex.app.db.UserTable;

import java.util.ArrayList;

public class EcpProvider extends ContentProvider {
	private EcpDatabaseHelper dbHelper;
	/**
	 * Starts at 0 and grows by two per registered path, which keeps table codes even and row codes
	 * odd.
	 */
	private int nextCode = 0;

	private synchronized SQLiteDatabase getDatabase() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Returns null when the code was never registered, for example -2, which an unmatched URI
	 * (NO_MATCH, -1) becomes after the low-bit decrement.
	 */
	private synchronized static BaseTable getTable(int index, Uri uri) {
		int size = tableHandlers.indexOfKey(index);
		if (size >= 0) {
			BaseTable result = (BaseTable) tableHandlers.get(index);
			return result;
		}

		return null;
	}

	/**
	 * CONTENT_URI
	 */
	public final static Uri eabContactUri = Uri
			.parse("content://cn.dortarex.EcpProvider/eab_con");

	/**
	 * Each of these URIs uses a path that onCreate registers, so it resolves to the matching table
	 * handler.
	 */
	public final static Uri eabOrgUri = Uri
			.parse("content://cn.dortarex.EcpProvider/eab_org");

	public final static Uri accountUri = Uri
			.parse("content://cn.dortarex.EcpProvider/account");

	public final static Uri padContactUri = Uri
			.parse("content://cn.dortarex.EcpProvider/pad_con");

	public final static Uri padOrgUri = Uri
			.parse("content://cn.dortarex.EcpProvider/pad_org");

	public final static Uri confereUri = Uri
			.parse("content://cn.dortarex.EcpProvider/confere");

	public final static Uri upgradeUri = Uri
			.parse("content://cn.dortarex.EcpProvider/upgrade");
	
	public final static Uri smsUri = Uri
			.parse("content://cn.dortarex.EcpProvider/sms");	
	
	public final static Uri dialRecordUri = Uri
			.parse("content://cn.dortarex.EcpProvider/dialrecord");

	/**
	 * Returns selection2 unchanged when selection is empty, returns selection alone when
	 * selection2 is empty, and otherwise wraps both in parentheses: "_id = 5" and "name=?" give
	 * "(_id = 5) AND (name=?)".
	 */
	public static String appendSelection(String selection, String selection2) {
		// Obtain where clause.
		if (!TextUtils.isEmpty(selection)) {
			if (TextUtils.isEmpty(selection2))
				selection2 = selection;
			else
				selection2 = "(" + selection + ") AND (" + selection2 + ")";
		}

		return selection2;
	}

	private static final UriMatcher uriMatcher;
	/**
	 * Keyed by the even table codes only; odd single-row codes are never stored, so callers must
	 * decrement them first.
	 */
	private static SparseArray tableHandlers = new SparseArray();

	/**
	 * The first path registered ("eab_con") gets code 0 for the table and 1 for "eab_con/#". The
	 * second ("eab_org") gets 2 and 3.
	 */
	private void registerTable(String path, BaseTable table) {
		int code = nextCode++;
		uriMatcher.addURI("cn.dortarex.EcpProvider", path, code);
		tableHandlers.put(code, table);

		// Register path for single row
		uriMatcher.addURI("cn.dortarex.EcpProvider", path + "/#", nextCode++);
	}

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}

	@Override
	public synchronized ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		ContentProviderResult[] cpr = null;
		// The per-operation insert, update and delete calls fetch the same writable database, so
		// they join this transaction. If any operation throws, setTransactionSuccessful is skipped
		// and endTransaction rolls the whole batch back.
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			cpr = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return cpr;
	}

	@Override
	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int count = 0;

		int matchCode = uriMatcher.match(uri);
		// An odd code means a path ending in a row id. For example, "eab_org/5" matches 3, which
		// becomes 2 and selects OrgTable.
		boolean deleteSingleRow = (matchCode & 1) != 0;
		if (deleteSingleRow) {
			matchCode--;
		}

		BaseTable table = getTable(matchCode, uri);
		if (table != null) {
			if (deleteSingleRow) {
				// The row id from the URI is ANDed with any caller selection, so the delete
				// touches at most that row.
				long _id = ContentUris.parseId(uri);
				String _sel = "_id = " + _id;
				selection = appendSelection(_sel, selection);
				count = table.delete(getDatabase(), uri, selection,
						selectionArgs);
			} else {
				count = table.delete(getDatabase(), uri, selection,
						selectionArgs);
			}
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public synchronized String getType(Uri uri) {
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {

		int matchCode = uriMatcher.match(uri);
		// The single-row bit is cleared so a URI with an id still reaches its table.
		if ((matchCode & 1) != 0) {
			matchCode--;
		}

		Uri result = null;
		BaseTable table = getTable(matchCode, uri);
		if (table != null) {
			long rowId = table.insert(getDatabase(), uri, values);
			// A URI is returned and observers are notified only for a positive row id. Otherwise
			// the result stays null.
			if (rowId > 0) {
				result = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(result, null);
			}
		}
		return result;
	}

	@Override
	public synchronized boolean onCreate() {

		// The helper must exist before any query or update method runs, since getDatabase
		// dereferences it.
		dbHelper = new EcpDatabaseHelper(getContext());

		registerTable("eab_con", ContactTable.getInstance());
		registerTable("eab_org", OrgTable.getInstance());
		registerTable("account", UserTable.getInstance());
		registerTable("pad_con", ContactTable2.getInstance());
		registerTable("pad_org", OrgTable2.getInstance());
		registerTable("confere", ConferenceTable.getInstance());
		registerTable("upgrade", UpgradeTable.getInstance());
		registerTable("sms", SmsTable.getInstance());
		registerTable("dialrecord", DailRecordsTable.getInstance());

		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;

		int matchCode = uriMatcher.match(uri);
		// setNotificationUri ties the returned cursor to this URI, so the notifyChange calls made
		// by insert, update and delete let its observers refresh.
		boolean querySingleRow = (matchCode & 1) != 0;
		if (querySingleRow) {
			matchCode--;
		}

		BaseTable table = getTable(matchCode, uri);
		if (table != null) {
			cursor = table.query(getDatabase(), uri, projection, selection,
					selectionArgs, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {

		int count = 0;

		int matchCode = uriMatcher.match(uri);
		// Unlike delete, no _id clause is built here; the table handler receives the URI and the
		// selection as given.
		boolean querySingleRow = (matchCode & 1) != 0;
		if (querySingleRow) {
			matchCode--;
		}

		BaseTable table = getTable(matchCode, uri);
		if (table != null) {
			count = table.update(getDatabase(), uri, values, selection,
					selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

}
