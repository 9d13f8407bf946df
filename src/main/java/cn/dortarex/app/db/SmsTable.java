/*
 * Stores sent sms records per user in table sms and serves two kinds of reads: the plain query
 * from BaseTable, and a latest-record-per-phone view selected through the uri. md5_id holds a
 * digest of the phone number and is the grouping key for that view.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.dortarex.util.DigestUtils;

/**
 * Local sms table.<br/>
 */
public class SmsTable extends BaseTable {

	public final static String[] columns = { "_id", "name", "phone", "number_of_people",
			"time", "success", "message", "md5_id" };
	public static final String[] summaryColumns = { "_id", "message", "type", "time",
			"success" };

	@SuppressWarnings("unused")
	private SmsTable() {
	}

	/**
	 * Create an sms record.
	 */
	public static ContentValues buildSmsValues(String userId, final String name, final String phone, final String numberOfPeople, final String success, final String type,
			final String message) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		// The digest, not the raw phone, is the grouping key for the unique query, so records with
		// the same phone string always share a group.
		values.put("md5_id", DigestUtils.digestString(phone));
		values.put("name", name);
		values.put("phone", phone);
		values.put("number_of_people", numberOfPeople);
		// time lives in a VARCHAR column, so the millisecond count is stored as text. max and
		// ORDER BY on it compare strings, which matches numeric order only while all values have
		// the same number of digits.
		values.put("time", System.currentTimeMillis());
		values.put("success", success);
		values.put("type", type);
		values.put("message", message);
		return values;
	}

	public static synchronized SmsTable getInstance() {
		return Holder.INSTANCE;
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String condition = uri.getQueryParameter("condition");
		Cursor c;
		// With condition=unique the SQL is built by hand. For example, rows with times 100, 300
		// and 200 under one md5_id collapse to one row whose other columns come from the time-300
		// row, per SQLite's rule for bare columns beside max. sortOrder is ignored and selection
		// is appended verbatim, so the caller must pass one.
		if (condition != null && "unique".equals(condition)) {// latest record per phone number

			StringBuilder sqlBuilder = new StringBuilder(120);
			sqlBuilder.append("SELECT ");
			if (projection == null || projection.length == 0) {
				sqlBuilder.append("* ");
			} else {
				SQLiteQueryBuilder.appendColumns(sqlBuilder, projection);
			}
			sqlBuilder.append(",max(" + "time" + ") ");
			sqlBuilder.append("FROM ").append("sms");
			sqlBuilder.append(" WHERE ").append(selection);
			sqlBuilder.append(" GROUP BY ").append("md5_id");
			sqlBuilder.append(" ORDER BY ").append("time" + " DESC");

			c = db.rawQuery(sqlBuilder.toString(), selectionArgs);
		} else {
			c = super.query(db, uri, projection, selection, selectionArgs, sortOrder);
		}
		return c;
	}

	@Override
	public String getTableName() {
		return "sms";
	}

	public String getCreateTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append("sms");
		sql.append(" ( ");
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("md5_id");
		sql.append(" VARCHAR NOT NULL, ");
		sql.append("user_id");
		sql.append(" VARCHAR(50) NOT NULL, ");
		sql.append("message");
		sql.append(" VARCHAR, ");
		sql.append("name");
		sql.append(" VARCHAR, ");
		sql.append("phone");
		sql.append(" VARCHAR, ");
		sql.append("success");
		sql.append(" VARCHAR, ");
		sql.append("number_of_people");
		sql.append(" VARCHAR, ");
		sql.append("type");
		sql.append(" VARCHAR(2), ");
		sql.append("time");
		sql.append(" VARCHAR)");
		return sql.toString();
	}

	private static final class Holder {
		public static final SmsTable INSTANCE = new SmsTable();
	}
}
