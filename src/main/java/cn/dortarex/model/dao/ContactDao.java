/*
 * Keeps each user's contacts in the provider table at padContactUri, where a row is found by
 * contact_id together with user_id. Both sync methods turn a list of OrderDetail into one
 * applyBatch call. Each item whose status equals OperationType.delete becomes a delete, and every
 * other item becomes an insert; syncContactsWithGroupId also looks up the stored group_id so the
 * insert carries it. updateContacts batches updates only for TokenInfo items flagged update.
 * queryContacts reads a user's rows back into OrderDetail objects, resolving column positions once
 * through toColumnIndexMap.
 */
package cn.dortarex.model.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import cn.dortarex.app.db.ContactTable2;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.TokenInfo;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDao {

	/**
	 * Returns the group_id of the first row matching this contact and user, or the default "000"
	 * when no row matches.
	 */
	public static String getGroupId(Context appContext, String contactId,
			String userAddr) {
		String values[] = { "group_id" };
		Cursor cursor;
		String groupid = "000";
		cursor = appContext.getContentResolver().query(EcpProvider.padContactUri,
				values, "contact_id=? AND user_id=?",
				new String[] { contactId ,userAddr}, null);
		if (cursor.moveToFirst()) {
			groupid = cursor.getString(0);
		}
		try {
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
		}
		return groupid;
	}

	/**
	 * Maps each column name the cursor reports to its index as a boxed Integer, which callers cast
	 * back before reading; a name missing from the projection has no key, so its lookup yields
	 * null.
	 */
	private static Map toColumnIndexMap(Cursor cursor) {
		Map map = new HashMap();
		String[] columns = cursor.getColumnNames();
		if (columns != null) {
			for (String col : columns) {
				int index = cursor.getColumnIndex(col);
				map.put(col, index);
			}
		}
		return map;
	}

	/**
	 * Removes every contact row of the user; any exception is swallowed, so a failed delete is
	 * silent.
	 */
	public static void deleteByUser(Context appContext, String userAddr) {
		try {
			appContext.getContentResolver().delete(
					EcpProvider.padContactUri,
					"user_id=?",
					new String[] { userAddr });

		} catch (Exception e) {
		}
	}

	public static void syncContacts(Context appContext,
			List<OrderDetail> listLocal, String userAddr) {

		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			// Operations are added in list order and the batch applies them in that order, so a
			// delete followed by an insert for the same contact_id runs in that sequence.
			for (int i = 0; i < listLocal.size(); i++) {
				ContentProviderOperation op = null;
				if (listLocal.get(i).getStatus().getValue() == OperationType.delete
						.getValue()) {
					op = ContentProviderOperation
							.newDelete(EcpProvider.padContactUri)
							.withSelection(
									"contact_id=? AND user_id=?",
									new String[] {
											listLocal.get(i).getTitle(),
											userAddr }).build();
					operations.add(op);
				} else {
					ContentValues actionValues = ContactTable2
							.buildContactValues(listLocal.get(i), userAddr);
					op = ContentProviderOperation
							.newInsert(EcpProvider.padContactUri)
							.withValues(actionValues).build();
					operations.add(op);
				}
			}
			// The whole list goes in one batch; a RemoteException or OperationApplicationException
			// is only printed, so the caller gets no sign that the sync failed.
			appContext.getContentResolver().applyBatch("cn.dortarex.EcpProvider",
					operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns one OrderDetail per row of the user. If the query or any read throws, the exception
	 * is swallowed and the list holds only the rows read before it, and it is empty when the
	 * cursor is null.
	 */
	public static List queryContacts(Context appContext, String userAddr) {
		List listLocal = new ArrayList();
		String[] columns = ContactTable2.getColumnNames();
		Cursor cursor = appContext.getContentResolver().query(
				EcpProvider.padContactUri, columns,
				"user_id=?", new String[] { userAddr },
				null);
		try {
			Map map = toColumnIndexMap(cursor);
			while (cursor.moveToNext()) {
				OrderDetail detail = new OrderDetail();
				// items collects the non-blank numbers in the fixed order ecp_number,
				// office_phone, home_phone, mobile, moble2; for a row with only ecp_number "601"
				// and mobile "602" it becomes ["601", "602"], while each field is still passed to
				// its setter even when null.
				List items = new ArrayList();
				// Columns land in differently named fields: contact_id in title, name in subject,
				// ecp_number in street, office_phone in province, home_phone in postcode and
				// moble2 in telephone.
				detail.setTitle(cursor.getString((Integer) map
						.get("contact_id")));
				detail.setSubject(cursor.getString((Integer) map
						.get("name")));
				detail.setStreet(cursor.getString((Integer) map
						.get("ecp_number")));
				if (cursor.getString((Integer) map
						.get("ecp_number")) != null
						&& !StringUtil.isBlank(cursor.getString((Integer) map
								.get("ecp_number"))))
					items.add(cursor.getString((Integer) map
							.get("ecp_number")));

				detail.setProvince(cursor.getString((Integer) map
						.get("office_phone")));
				if (cursor.getString((Integer) map
						.get("office_phone")) != null
						&& !StringUtil.isBlank(cursor.getString((Integer) map
								.get("office_phone"))))
					items.add(cursor.getString((Integer) map
							.get("office_phone")));

				detail.setPostcode(cursor.getString((Integer) map
						.get("home_phone")));

				if (cursor.getString((Integer) map
						.get("home_phone")) != null
						&& !StringUtil.isBlank(cursor.getString((Integer) map
								.get("home_phone"))))
					items.add(cursor.getString((Integer) map
							.get("home_phone")));

				detail.setMobile(cursor.getString((Integer) map
						.get("mobile")));

				if (cursor.getString((Integer) map.get("mobile")) != null
						&& !StringUtil.isBlank(cursor.getString((Integer) map
								.get("mobile"))))
					items.add(cursor.getString((Integer) map
							.get("mobile")));

				detail.setTelephone(cursor.getString((Integer) map
						.get("moble2")));

				if (cursor.getString((Integer) map.get("moble2")) != null
						&& !StringUtil.isBlank(cursor.getString((Integer) map
								.get("moble2"))))
					items.add(cursor.getString((Integer) map
							.get("moble2")));

				// spell_full, spell_simple, t9_full and t9_simple fill the primary to quaternary
				// names in that order.
				detail.setPrimaryName(cursor.getString((Integer) map
						.get("spell_full")));
				detail.setSecondaryName(cursor.getString((Integer) map
						.get("spell_simple")));
				detail.setTertiaryName(cursor.getString((Integer) map
						.get("t9_full")));
				detail.setQuaternaryName(cursor.getString((Integer) map
						.get("t9_simple")));
				detail.setItems(items);
				listLocal.add(detail);
			}

		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return listLocal;
	}

	/**
	 * Builds the same batch as syncContacts, but each insert carries the group_id already stored
	 * for that contact, so the group recorded for it is written into the new row.
	 */
	public static void syncContactsWithGroupId(Context appContext,
			List<OrderDetail> listLocal, String userAddr) {

		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			for (int i = 0; i < listLocal.size(); i++) {
				ContentProviderOperation op = null;
				if (listLocal.get(i).getStatus().getValue() == OperationType.delete
						.getValue()) {
					op = ContentProviderOperation
							.newDelete(EcpProvider.padContactUri)
							.withSelection(
									"contact_id=? AND user_id=?",
									new String[] {
											listLocal.get(i).getTitle(),
											userAddr }).build();
					operations.add(op);
				} else {
					// This query runs for each non-deleted item before the batch is applied, so it
					// sees the table as it was when the method started, not the effect of earlier
					// items in this list; an unknown contact gets "000".
					String groupid = getGroupId(appContext, listLocal.get(i)
							.getTitle(), userAddr);
					ContentValues actionValues = ContactTable2
							.buildContactValuesWithGroup(listLocal.get(i),
									userAddr, groupid);
					op = ContentProviderOperation
							.newInsert(EcpProvider.padContactUri)
							.withValues(actionValues).build();
					operations.add(op);
				}
			}
			appContext.getContentResolver().applyBatch("cn.dortarex.EcpProvider",
					operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds updates only for items whose credential equals OperationType.update and skips all
	 * others; getSecret supplies the contact_id and buildGroupValues the new values, all sent in
	 * one batch whose failures are only printed.
	 */
	public static void updateContacts(Context appContext,
			List<TokenInfo> listLocal, final String userAddr) {
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < listLocal.size(); i++) {
				if (listLocal.get(i).getCredential().getValue() == OperationType.update
						.getValue()) {
					ContentValues values = ContactTable2
							.buildGroupValues(listLocal.get(i));
					ContentProviderOperation op = ContentProviderOperation
							.newUpdate(EcpProvider.padContactUri)
							.withSelection(
									"contact_id=? AND user_id=?",
									new String[] { listLocal.get(i).getSecret(),
											userAddr }).withValues(values)
							.build();
					operations.add(op);
				}
			}
			appContext.getContentResolver().applyBatch("cn.dortarex.EcpProvider",
					operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
}
