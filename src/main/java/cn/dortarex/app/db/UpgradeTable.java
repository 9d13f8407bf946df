/*
 * Keeps the latest update notice the server sent for each user. buildUpgradeValues maps an
 * UpdateMessage to columns, and insert replaces the row keyed by user_id, so each user has at most
 * one row. dropAndRecreate empties the table by rebuilding it from getCreateTableSql.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.dortarex.model.bean.d.contact.UpdateMessage;

/**
 * Local upgrade table.<br/>
 */
public class UpgradeTable extends BaseTable {

	@SuppressWarnings("unused")
	private UpgradeTable() {
	}

	public static ContentValues buildUpgradeValues(final UpdateMessage message, String userId) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("servertime", message.getServerTime());
		values.put("lastVer", message.getLastVersion());
		values.put("lowVer", message.getLowestVersion());
		values.put("description", message.getDescription());
		values.put("isForce", message.getForce());
		values.put("download", message.getDownloadUrl());
		return values;
	}

	public static synchronized UpgradeTable getInstance() {
		return Holder.INSTANCE;
	}

	public static String[] getColumnNames() {
		return new String[] { "servertime", "lastVer", "lowVer",
				"download", "description", "isForce", };
	}

	@Override
	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		// With user_id as PRIMARY KEY, a second notice for the same user deletes the first row and
		// stores the new one. Returns the rowid, or -1 on failure.
		return db.replace(getTableName(), null, values);
	}

	public void dropAndRecreate(final SQLiteDatabase db) {
		// IF EXISTS lets this run on a database that never had the table; every stored row is
		// lost.
		db.execSQL("DROP TABLE IF EXISTS " + "upgrade");
		db.execSQL(this.getCreateTableSql());
	}

	@Override
	public String getTableName() {
		return "upgrade";
	}

	public String getCreateTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append("upgrade");
		sql.append(" ( ");
		sql.append("user_id");
		sql.append(" VARCHAR(50) PRIMARY KEY, ");
		sql.append("servertime");
		sql.append(" VARCHAR, ");
		sql.append("lastVer");
		sql.append(" VARCHAR, ");
		sql.append("download");
		sql.append(" VARCHAR, ");
		sql.append("description");
		sql.append(" VARCHAR, ");
		sql.append("lowVer");
		sql.append(" VARCHAR, ");
		sql.append("isForce");
		sql.append(" VARCHAR(50))");
		return sql.toString();
	}

	private static final class Holder {
		public static final UpgradeTable INSTANCE = new UpgradeTable();
	}
}
