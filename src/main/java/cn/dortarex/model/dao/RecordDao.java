/*
 * Stores message records in the table at smsUri and removes them by row id, by user, or by the
 * md5_id and user_id pair read from a given row. Most methods catch every exception and only print
 * it, so callers see no failure; updateRecordSuccess has no catch and lets provider errors reach
 * the caller.
 */
package cn.dortarex.model.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.dortarex.app.db.SmsTable;
import cn.dortarex.provider.EcpProvider;

public class RecordDao {

	public static long insertRecord(Context appContext, String md5Id,
			String userAddr, String receiverNumber, String receiverCustomer,
			String message, String date, String success) {
		try {

			ContentValues msgValues = SmsTable.buildSmsValues(userAddr,
					receiverCustomer, receiverNumber, null, success, null, message);
			Uri newUri = appContext.getContentResolver().insert(
					EcpProvider.smsUri, msgValues);
			// The new row id is parsed from the URI the provider returns; a failed insert,
			// including a null URI, ends in the catch and yields -1.
			return ContentUris.parseId(newUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static void deleteRecordById(Context appContext, long id) {

		try {
			Uri uri = ContentUris.withAppendedId(EcpProvider.smsUri, id);
			appContext.getContentResolver().delete(uri, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void deleteRecordsByUser(Context appContext, String userAddr) {
		try {
			appContext.getContentResolver().delete(EcpProvider.smsUri,
					"user_id=?", new String[] { userAddr });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateRecordSuccess(Context appContext, String Id,
			String success) {
		ContentValues msgValues = new ContentValues();
		msgValues.put("success", success);
		appContext.getContentResolver().update(EcpProvider.smsUri, msgValues,
				"_id=?", new String[] { Id });
	}

	public static void deleteRecordByKeys(Context appContext, long id) {
		try {
			// Deletes every row sharing the md5_id and user_id of the row with this id, not just
			// that row; when no row has the id, nothing is deleted.
			String keys[] = getRecordKeys(appContext, id);
			if (keys != null) {
				appContext.getContentResolver().delete(EcpProvider.smsUri,
						"md5_id=? AND user_id=?",
						new String[] { keys[0], keys[1] });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void purgeUserRecords(Context appContext, String userAddr) {
		try {
			appContext.getContentResolver().delete(EcpProvider.smsUri,
					"user_id=?", new String[] { userAddr });
		} catch (Exception e) {
		}
	}

	/**
	 * Returns {md5_id, user_id} of the row with this _id, or null when no row matches or the query
	 * fails.
	 */
	public static String[] getRecordKeys(Context appContext, long id) {

		String columns[] = { "md5_id", "user_id" };
		Cursor cursor = null;
		String[] keys = null;
		try {

			cursor = appContext.getContentResolver().query(EcpProvider.smsUri,
					columns, "_id=?", new String[] { String.valueOf(id) }, null);
	
			if (cursor.moveToFirst()) {
				keys = new String[2];
				keys[0] = cursor.getString(0);
				keys[1] = cursor.getString(1);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception ex) {
			}
		}
		return keys;
	}

}
