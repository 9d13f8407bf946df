/*
 * Reads and writes call-log rows in the provider's dialRecordUri for one user. Queries add the
 * condition=unique parameter to the URI, and each row is mapped into a PageRequest through a map
 * from column name to index built from the cursor. Writes are single inserts, deletes by user or
 * by user plus md5, or a batch of md5 deletes sent in one applyBatch call. Read failures are
 * swallowed, and the method returns whatever was filled before the error.
 */
package cn.dortarex.model.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.db.DailRecordsTable;
import cn.dortarex.provider.EcpProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogStore {

	public static PageRequest findByNumber(final Context context, final String userId, final String number) {
		PageRequest source = new PageRequest();
		String[] projection = DailRecordsTable.getColumns();
		// Appends condition=unique as a URI query parameter on top of the user_id and number
		// filter.
		Uri uri = Uri.parse(EcpProvider.dialRecordUri.toString() + "?" + "condition" + "="
				+ "unique");
		String selection = "user_id=? AND number=?";
		String[] selectionArgs = new String[] { userId, number };
		Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		try {
			// A null cursor makes this throw, and the method then returns an empty PageRequest; a
			// name missing from the map unboxes null and also ends filling early.
			Map columnIndexMap = columnIndexMap(c);
			// Only the first row is used; with no match the returned PageRequest keeps its
			// defaults and pageSize stays unset. Columns map to reused fields: name to subtitle,
			// number to lookupKey, md5 to sessionToken, type to count, date to timestamp and
			// count(md5) to rank.
			if (c.moveToFirst()) {
				source.setPageSize(1);
				source.setSubtitle(c.getString((Integer) columnIndexMap.get("name")));
				source.setLookupKey(c.getString((Integer) columnIndexMap.get("number")));
				source.setSessionToken(c.getString((Integer) columnIndexMap.get("md5")));
				source.setCount(c.getInt((Integer) columnIndexMap.get("type")));
				source.setTimestamp(c.getLong((Integer) columnIndexMap.get("date")));
				source.setRank(c.getInt((Integer) columnIndexMap.get("count(md5)")));
			}
		} catch (Exception e) {
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
		}
		return source;
	}

	/**
	 * Maps each column name to its index; for example, columns [name, number] give {name=0,
	 * number=1}, and a lookup of an absent name returns null.
	 */
	private static Map columnIndexMap(Cursor cursor) {
		Map map = new HashMap();
		String[] args = cursor.getColumnNames();
		if (args != null) {
			for (String column : args) {
				map.put(column, cursor.getColumnIndex(column));
			}
			return map;
		}
		return map;
	}

	public static void deleteByUser(final Context context, final String userId) {
		try {
			Uri uri = EcpProvider.dialRecordUri;
			String select = "user_id=?";
			String[] selectArgs = new String[] { userId };
			context.getContentResolver().delete(uri, select, selectArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void insertCallLog(final Context context, final String userId, final String name, final String number,
			int type) {
		try {
			ContentValues values = DailRecordsTable.buildValues(userId, name, number, type);
			Uri uri = EcpProvider.dialRecordUri;
			context.getContentResolver().insert(uri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteBatch(final Context context, final String userId, final List md5List) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Adds one delete per md5 element, and each element must be a String; an empty list
			// applies an empty batch.
			for (int i = 0; i < md5List.size(); i++) {
				ops.add(ContentProviderOperation.newDelete(EcpProvider.dialRecordUri)
						.withSelection("user_id=? AND md5=?",
								new String[] { userId, (String) md5List.get(i) }).build());
			}
			// The authority string must name the provider that serves dialRecordUri;
			// RemoteException and OperationApplicationException are printed, and other exceptions
			// propagate.
			context.getContentResolver().applyBatch("cn.dortarex.EcpProvider", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public static List listByUser(final Context context, final String userId) {
		List list = new ArrayList();
		Uri uri = Uri.parse(EcpProvider.dialRecordUri.toString() + "?" + "condition" + "="
				+ "unique");
		// A null projection requests all columns, unlike findByNumber, which passes the table's
		// column list.
		Cursor c = context.getContentResolver().query(uri, null, "user_id=?",
				new String[] { userId }, null);
		try {
			Map columnIndexMap = columnIndexMap(c);
			// An exception partway through the loop stops reading and returns the rows added so
			// far.
			while (c.moveToNext()) {
				PageRequest source = new PageRequest();
				source.setPageSize(1);
				source.setSubtitle(c.getString((Integer) columnIndexMap.get("name")));
				source.setLookupKey(c.getString((Integer) columnIndexMap.get("number")));
				source.setSessionToken(c.getString((Integer) columnIndexMap.get("md5")));
				source.setCount(c.getInt((Integer) columnIndexMap.get("type")));
				source.setTimestamp(c.getLong((Integer) columnIndexMap.get("date")));
				source.setRank(c.getInt((Integer) columnIndexMap.get("count(md5)")));
				list.add(source);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
		}
		return list;
	}

	public static void deleteByUserAndMd5(Context context, String userId, String md5) {
		// Unlike the other writers this method has no try, so provider exceptions reach the
		// caller.
		context.getContentResolver().delete(EcpProvider.dialRecordUri,
				"user_id=? AND md5=?", new String[] { userId, md5 });
	}
}
