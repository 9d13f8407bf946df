/*
 * Resolves a display name for a phone number by trying the provider's eabContactUri table, then
 * padContactUri, then the system contacts Phone table, and stops at the first non-blank result.
 * Each lookup returns the first matching row's name, or null when nothing matches or the query
 * fails.
 */
package cn.dortarex.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import cn.dortarex.provider.EcpProvider;
import cn.dortarex.util.StringUtil;

public class ContactNameResolver {

	public static String findNameByNumber(final Context context, String number) {
		Cursor c = null;
		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME };
		String selection = Phone.NUMBER + "=?";
		String[] selectionArgs = new String[] { number };
		try {
			// This is an exact string match on Phone.NUMBER, so numbers written in a different
			// format do not match.
			c = context.getContentResolver().query(Phone.CONTENT_URI, projection, selection, selectionArgs,
					null);
			// A null cursor makes this throw, and the empty catch turns that into a null result.
			if (c.moveToFirst()) {
				return c.getString(0);
			}
			// With no row, the cursor is closed here and again in finally before null is returned.
			String str2 = null;
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
			return str2;
		} catch (Exception e) {
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}

	public static String findName(Context context, String userId, String number) {
		String name;
		name = findNameInEcp(context, userId, number);
		if (StringUtil.isBlank(name)) {
			// Passes number before userId, which matches findNameInContacts' own parameter order.
			name = findNameInContacts(context, number, userId);
			if (StringUtil.isBlank(name)) {
				name = findNameByNumber(context, number);
			}
		}
		return name;
	}

	public static String findNameInEcp(final Context context, final String userId, final String number) {
		String[] projection = new String[] { "name" };
		// Matches the number against any of five phone columns, limited to this user's rows.
		Cursor c = context.getContentResolver().query(
				EcpProvider.eabContactUri,
				projection,
				"(ecp_number=? OR home_phone=? OR mobile=? OR moble2=? OR office_phone=?) AND user_id=?",
				new String[] { number, number, number, number, number, userId }, null);
		try {
			if (c.moveToFirst()) {
				return c.getString(0);
			}
			String str2 = null;
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
			return str2;
		} catch (Exception e) {
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
		}

		return null;
	}

	public static String findNameInContacts(Context context, String number, String userId) {
		String[] projection = new String[] { "name" };
		// Uses the same five-column match as findNameInEcp, but on padContactUri.
		Cursor c = context.getContentResolver().query(
				EcpProvider.padContactUri,
				projection,
				"(ecp_number=? OR home_phone=? OR mobile=? OR moble2=? OR office_phone=?) AND user_id=?",
				new String[] { number, number, number, number, number, userId }, null);
		try {
			if (c.moveToFirst()) {
				return c.getString(0);
			}
			String str2 = null;
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
			return str2;
		} catch (Exception e) {
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}
}
