/*
 * Saves update-check results for the account held by Session and reads them back. saveVersionInfo
 * calls insert each time, adding a row rather than editing one. getVersionInfo takes the last row
 * the user's query returns, resolving column positions through toColumnIndexMap.
 */
package cn.dortarex.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.dortarex.app.db.UpgradeTable;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.provider.EcpProvider;

import java.util.HashMap;
import java.util.Map;

public class VersionDao {
	public static UpdateMessage getVersionInfo(Context context) {
		UpdateMessage message = null;
		String values[] = UpgradeTable.getColumnNames();
		Cursor cursor = context.getContentResolver().query(
				EcpProvider.upgradeUri, values, "user_id=?" ,
				new String[] { Session.getInstance().getAccount() }, null);
		if (cursor == null)
			return message;
		try {
			Map map = toColumnIndexMap(cursor);
			// Returns null for a null cursor or an empty result. If a read throws after the object
			// is created, the partly filled message is returned, because the catch swallows the
			// error.
			if (cursor.moveToLast()) {
				message = new UpdateMessage();
				message.setServerTime(cursor.getLong((Integer) map
						.get("servertime")));
				message.setDownloadUrl(cursor.getString((Integer) map
						.get("download")));
				message.setDescription(cursor.getString((Integer) map
						.get("description")));
				message.setLastVersion(cursor.getString((Integer) map
						.get("lastVer")));
				message.setLowestVersion(cursor.getString((Integer) map
						.get("lowVer")));
				message.setForce(cursor.getInt((Integer) map
						.get("isForce")));

			}
		} catch (Exception e) {

		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
			}
		}
		return message;
	}

	/**
	 * Same name-to-index map as in ContactDao, built per cursor; a column missing from the
	 * projection has no key.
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

	public static void saveVersionInfo(Context context,
			UpdateMessage updateMessage) {
		ContentValues values = UpgradeTable.buildUpgradeValues(updateMessage,Session.getInstance().getAccount());
		context.getContentResolver().insert(EcpProvider.upgradeUri, values);
	}
}
