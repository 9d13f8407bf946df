/*
 * Static helpers that add and remove account rows through the provider's confereUri. Every failure
 * is printed and swallowed, so callers get no error signal.
 */
package cn.dortarex.model.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.dortarex.app.db.ConferenceTable;
import cn.dortarex.provider.EcpProvider;

public class AccountStore {

	public static void deleteById(final Context context, long id) {
		try {
			// Targets a single row by appending id to the collection URI.
			Uri uri = ContentUris.withAppendedId(EcpProvider.confereUri, id);
			context.getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteByAccount(final Context context, String account) {
		try {
			Uri uri = EcpProvider.confereUri;
			String select = "ecp_account=?";
			String[] selectArgs = new String[] { account };
			context.getContentResolver().delete(uri, select, selectArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void insertAccount(final Context context, String account,
			String serverAdd, String servername, String userId, String token) {
		try {
			// buildValues takes servername before serverAdd, which is the reverse of this method's
			// parameter order.
			ContentValues values = ConferenceTable.buildValues(account,
					servername, serverAdd, userId, token);
			Uri uri = EcpProvider.confereUri;
			context.getContentResolver().insert(uri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
