/*
 * Stores and loads a user's contacts in the provider's eabContactUri table, mapping each row to
 * and from UserProfile. listByUser copies columns into UserProfile fields and also gathers the
 * row's non-blank phone numbers into its item list. saveBatch turns a list of profiles into one
 * applyBatch of inserts and deletes, chosen by each profile's status. A failed read returns the
 * rows read so far, and batch failures are printed.
 */
package cn.dortarex.model.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.db.ContactTable;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactStore {


	public static void handleSyncEvent(BaseRecord record) {
		
	}

	/**
	 * 在数据库中查询用户的联系人
	 */
	public static List listByUser(Context context, String userId) {
		List list = new ArrayList();
		String[] projection = ContactTable.getColumns();
		Cursor c = context.getContentResolver().query(EcpProvider.eabContactUri, projection,
				"user_id=?", new String[] { userId }, null);
		try {
			// A null cursor makes this throw, and the method then returns an empty list.
			Map columnIndexMap = columnIndexMap(c);
			while (c.moveToNext()) {
				UserProfile profile = new UserProfile();
				List itemList = new ArrayList();
				// Columns map to reused fields: contact_id to title, eba_type to subject, name to
				// body, and the number columns to summary, region, code, street and city.
				profile.setTitle(c.getString((Integer) columnIndexMap.get("contact_id")));
				profile.setSubject(c.getString((Integer) columnIndexMap.get("eba_type")));
				profile.setBody(c.getString((Integer) columnIndexMap.get("name")));
				profile.setSummary(c.getString((Integer) columnIndexMap.get("ecp_number")));
				// Numbers enter itemList in a fixed order (ecp_number, office_phone, home_phone,
				// mobile, moble2) and null or blank ones are skipped; for example, a blank
				// ecp_number, office_phone 123 and mobile 456 give [123, 456].
				if (c.getString((Integer) columnIndexMap.get("ecp_number")) != null
						&& !StringUtil.isBlank(c.getString((Integer) columnIndexMap.get("ecp_number")))) {
					itemList.add(c.getString((Integer) columnIndexMap.get("ecp_number")));
				}
				profile.setRegion(c.getString((Integer) columnIndexMap.get("office_phone")));
				if (c.getString((Integer) columnIndexMap.get("office_phone")) != null
						&& !StringUtil.isBlank(c.getString((Integer) columnIndexMap.get("office_phone")))) {
					itemList.add(c.getString((Integer) columnIndexMap.get("office_phone")));
				}
				profile.setCode(c.getString((Integer) columnIndexMap.get("home_phone")));
				if (c.getString((Integer) columnIndexMap.get("home_phone")) != null
						&& !StringUtil.isBlank(c.getString((Integer) columnIndexMap.get("home_phone")))) {
					itemList.add(c.getString((Integer) columnIndexMap.get("home_phone")));
				}
				profile.setStreet(c.getString((Integer) columnIndexMap.get("mobile")));
				if (c.getString((Integer) columnIndexMap.get("mobile")) != null
						&& !StringUtil.isBlank(c.getString((Integer) columnIndexMap.get("mobile")))) {
					itemList.add(c.getString((Integer) columnIndexMap.get("mobile")));
				}
				profile.setCity(c.getString((Integer) columnIndexMap.get("moble2")));
				if (c.getString((Integer) columnIndexMap.get("moble2")) != null
						&& !StringUtil.isBlank(c.getString((Integer) columnIndexMap.get("moble2")))) {
					itemList.add(c.getString((Integer) columnIndexMap.get("moble2")));
				}
				// The spelling and T9 columns fill the four name fields in order: full spelling,
				// short spelling, full T9, short T9.
				profile.setPrimaryName(c.getString((Integer) columnIndexMap.get("spell_full")));
				profile.setSecondaryName(c.getString((Integer) columnIndexMap.get("spell_simple")));
				profile.setTertiaryName(c.getString((Integer) columnIndexMap.get("t9_full")));
				profile.setQuaternaryName(c.getString((Integer) columnIndexMap.get("t9_simple")));
				profile.refreshItems(itemList);
				list.add(profile);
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

	public static void saveBatch(final Context context, final List items, final String userId, final String phoneNumber,
			String ebaType) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < items.size(); i++) {
				// Values are built for every item, including items that end up deleted.
				ContentValues values = ContactTable.buildValues((UserProfile) items.get(i), userId, phoneNumber,
						ebaType);
				// A status equal to OperationType.delete removes the row by contact_id (the
				// profile's title) and user; any other status inserts a new row.
				if (((UserProfile) items.get(i)).getStatus().getValue() == OperationType.delete.getValue()) {
					ops.add(ContentProviderOperation.newDelete(EcpProvider.eabContactUri)
							.withSelection("contact_id=? AND user_id=?",
									new String[] { ((UserProfile) items.get(i)).getTitle(), userId }).build());
				} else {
					ops.add(ContentProviderOperation.newInsert(EcpProvider.eabContactUri).withValues(values).build());
				}
			}
			// All operations run in one batch after the loop; the authority string must name the
			// provider that serves eabContactUri.
			context.getContentResolver().applyBatch("cn.dortarex.EcpProvider", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public static void deleteByUser(final Context context, final String userId) {
		try {
			Uri uri = EcpProvider.eabContactUri;
			String select = "user_id=?";
			String[] selectArgs = new String[] { userId };
			// Any exception here is ignored without being printed.
			context.getContentResolver().delete(uri, select, selectArgs);
		} catch (Exception e) {
		}

	}

}
