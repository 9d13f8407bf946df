/*
 * Keeps each user's groups in the table at padOrgUri, where a row is found by group_id and
 * user_id. syncGroups turns DeviceInfo items into one batch: items whose config equals
 * OperationType.delete are deleted by getModel, and the rest are inserted with the given version.
 * getGroupVersion and hasGroup read the table back, and deleteGroupsByUser clears a user's rows.
 */
package cn.dortarex.model.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import cn.dortarex.app.db.OrgTable2;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.model.bean.holder.DeviceInfo;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupDao {
	/**
	 * Returns "" for a blank user and null when no matching row exists, so callers must tell these
	 * two apart from a stored version.
	 */
	public static String getGroupVersion(Context appContext, String userAddr) {
		String groupVersion = null;
		if(StringUtil.isBlank(userAddr)){
			return "";
		}
		// "000" is the root group
		Cursor cursor = appContext.getContentResolver().query(
				EcpProvider.padOrgUri, new String[] { "vresion" },
				"group_id=? AND user_id=?", new String[] { "000", userAddr }, null);
		if (cursor.moveToFirst()) {
			groupVersion = cursor.getString(0);
		}
		try {
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
		}
		return groupVersion;

	}

	public static void syncGroups(Context appContext, List<DeviceInfo> items,
			String userAddr, String version) {
		// A blank user or version returns before any operation is built, so nothing is written.
		if(StringUtil.isBlank(userAddr)||StringUtil.isBlank(version))
			return;
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < items.size(); i++) {
				ContentProviderOperation op = null;
				if (items.get(i).getConfig().getValue() == OperationType.delete.getValue()) {

					op = ContentProviderOperation
							.newDelete(EcpProvider.padOrgUri)
							.withSelection(
									"group_id=? AND user_id=?",
									new String[] { items.get(i).getModel(),
											userAddr }).build();
					operations.add(op);
				} else {
					ContentValues actionValues = OrgTable2.buildOrgValues(
							items.get(i), userAddr, version);
					op = ContentProviderOperation
							.newInsert(EcpProvider.padOrgUri)
							.withValues(actionValues).build();
					operations.add(op);
				}
			}
			// Failures in the batch are only printed; the caller is not told.
			appContext.getContentResolver().applyBatch("cn.dortarex.EcpProvider",
					operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public static boolean hasGroup(Context appContext, String groupid,
			String userAddr) {
		boolean flag = false;
		if(StringUtil.isBlank(userAddr)||StringUtil.isBlank(groupid))
			return flag;
		String[] columns = OrgTable2.getColumnNames();
		Cursor cursor = appContext.getContentResolver().query(
				EcpProvider.padOrgUri, columns,
				"group_id=? AND user_id=?",
				new String[] { groupid, userAddr }, null);
		// Any number of matching rows above zero counts as present; a blank id or user returns
		// false without querying.
		if (cursor.getCount() > 0) {
			flag = true;
		}
		try {
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
		}
		return flag;

	}
	

	public static void deleteGroupsByUser(Context appContext,String userAddr) {
		try {
			appContext.getContentResolver().delete(
					EcpProvider.padOrgUri,
					"user_id=?",
					new String[] { userAddr });

		} catch (Exception e) {
		}
	}
}
