/*
 * Manages organization rows in the provider's eabOrgUri table, keyed by org_id and user_id and,
 * for some queries, eba_type. saveBatch turns a list of AccountDetail records into one applyBatch
 * of deletes and inserts. Before the batch runs, it looks up each org's stored version so the
 * inserted row carries that version forward. The two version readers differ: getOrgVersion ignores
 * eba_type and returns null when nothing is found, while getVersion filters on eba_type and
 * returns an empty string.
 */
package cn.dortarex.model.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import cn.dortarex.app.db.OrgTable;
import cn.dortarex.model.bean.holder.AccountDetail;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.provider.EcpProvider;

import java.util.ArrayList;
import java.util.List;

public class OrganizationStore {

	public static String getOrgVersion(Context context, String orgId, String userId) {
		Cursor cursor = null;
		try {
			String version = null;
			// With a null orgId or userId no query runs and null is returned; there is no catch,
			// so query exceptions reach the caller after the cursor is closed.
			if (orgId != null && userId != null) {
				cursor = context.getContentResolver().query(EcpProvider.eabOrgUri, new String[] { "org_vresion" },
						"org_id=? AND user_id=?", new String[] { orgId, userId }, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						version = cursor.getString(0);
					}
				}
			}
			return version;
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void insertOne(final Context context, final AccountDetail org, final String userId, String ebaType) {
		List list = new ArrayList();
		list.add(org);
		// Wraps the record in a one-element list and passes ebaType as saveBatch's fourth
		// argument.
		saveBatch(context, list, userId, ebaType);
	}

	public static void deleteByUser(final Context context, final String userId) {
		try {
			Uri uri = EcpProvider.eabOrgUri;
			String select = "user_id=?";
			String[] selectArgs = new String[] { userId };
			context.getContentResolver().delete(uri, select, selectArgs);
		} catch (Exception e) {
		}

	}

	public static void updateVersion(Context context, String userId, String version, String orgId, String ebaType) {
		ContentValues values = OrgTable.buildVersionValues(version);
		String selection = "org_id=? AND user_id=? AND eba_type=?";
		String[] selectionArgs = new String[] { orgId, userId, ebaType };
		// There is no try block, so provider exceptions propagate; this update also filters on
		// eba_type, unlike saveBatch's deletes.
		context.getContentResolver().update(EcpProvider.eabOrgUri, values, selection, selectionArgs);
	}

	public static void saveBatch(final Context context, final List origList, final String userId,
			final String phoneNumber) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < origList.size(); i++) {
				// The delete marker is read from getSettings(), and the org id from getNickname().
				if (((AccountDetail) origList.get(i)).getSettings().getValue() == OperationType.delete.getValue()) {
					ops.add(ContentProviderOperation.newDelete(EcpProvider.eabOrgUri)
							.withSelection("org_id=? AND user_id=?",
									new String[] { ((AccountDetail) origList.get(i)).getNickname(), userId }).build());
				} else {
					// Reads the stored version with its own query before any batch operation has
					// run, so the value reflects the table before this batch, or null if no row
					// exists.
					String version = getOrgVersion(context, ((AccountDetail) origList.get(i)).getNickname(), userId);
					ContentValues values = OrgTable.buildValues((AccountDetail) origList.get(i), userId, version,
							phoneNumber);
					ops.add(ContentProviderOperation.newInsert(EcpProvider.eabOrgUri).withValues(values).build());
				}
			}
			// Operations apply in list order in one call; RemoteException and
			// OperationApplicationException are printed, while others, such as a
			// ClassCastException on an item that is not an AccountDetail, propagate.
			context.getContentResolver().applyBatch("cn.dortarex.EcpProvider", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public static boolean exists(Context context, String orgId, String userId, String ebaType) {
		String[] projection = OrgTable.getColumns();
		String selection = "org_id=? AND user_id=? AND eba_type=?";
		String[] selectionArgs = new String[] { orgId, userId, ebaType };
		Cursor c = context.getContentResolver().query(EcpProvider.eabOrgUri, projection, selection, selectionArgs, null);
		// Returns true when at least one row matches all three keys; a null cursor makes getCount
		// throw.
		if (c.getCount() <= 0) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
			return false;
		} else {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
			return true;
		}
	}

	public static String getVersion(Context context, String orgId, String userId, String ebaType) {
		Cursor c = null;
		String version = "";
		try {
			// Returns an empty string when any key is null, no row matches, or the query throws;
			// the cursor can be closed both on the return path and in finally.
			if (userId == null || orgId == null || ebaType == null) {
				return version;
			}
			c = context.getContentResolver().query(EcpProvider.eabOrgUri, new String[] { "org_vresion" },
					"org_id=? AND user_id=? AND eba_type=?",
					new String[] { orgId, userId, ebaType }, null);
			if (null != c && c.moveToFirst()) {
				version = c.getString(0);
			}
			String str2 = version;
			if (c != null) {
				c.close();
			}
			return str2;
		} catch (Exception e) {
			String str2 = "";
			if (c != null) {
				c.close();
			}
			return str2;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
