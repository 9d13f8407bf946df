/*
 * Defines the dail_records call-log table with its schema, a row builder that stamps the current
 * time and a digest of the number, and a query override. When asked for it, the override returns
 * one summary row per number.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.dortarex.util.DigestUtils;

/**
 * 通话记录表
 * 
 * 
 */
public class DailRecordsTable extends BaseTable {

	private DailRecordsTable() {
		super();
	}

	public static synchronized DailRecordsTable getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 将 user_id name number date type 内容放入到通话表中
	 * 
	 * @return
	 */
	public static ContentValues buildValues(String userId, String name,
			String number, int type) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		// md5 is the grouping key for the unique query, so calls to the same number fall into one
		// group.
		values.put("md5", DigestUtils.digestString(number));
		values.put("name", name);
		values.put("number", number);
		long date = System.currentTimeMillis();
		values.put("date", date);
		values.put("type", type);
		return values;
	}

	/**
	 * duration exists in the schema but is neither listed here nor written by buildValues.
	 */
	public static String[] getColumns() {
		return new String[] { "user_id", "name", "md5", "type", "date",
				"number" };
	}

	public String getCreateSql() {
		return "CREATE TABLE " + "dail_records" + " ( "

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "

		+ "user_id" + " VARCHAR(50) NOT NULL, "

		+ "name" + " VARCHAR(64), "

		+ "type" + " INTEGER, "

		+ "md5" + " VARCHAR, "

		+ "date" + " INTEGER, "

		+ "duration" + " INTEGER, "

		+ "number" + " VARCHAR)";
	}

	/**
	 * condition 参数为 unique 时，按 md5 分组并按 date 倒序查询
	 * 
	 * @param db
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return
	 */
	@Override
	public Cursor query(SQLiteDatabase db, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		String condition = uri.getQueryParameter("condition");
		Cursor cursor;
		if (condition != null && "unique".equals(condition)) {
			StringBuilder sqlBuilder = new StringBuilder(120);
			sqlBuilder.append("SELECT ");

			if ((projection == null) || (projection.length == 0)) {
				sqlBuilder.append("* ");
			} else {
				SQLiteQueryBuilder.appendColumns(sqlBuilder, projection);
			}

			// The aggregates follow the chosen columns. With a single max() and no min(), SQLite
			// fills bare columns such as date and name from the latest row of each group.
			sqlBuilder.append(",count(" + "md5" + ")");
			sqlBuilder.append(",max(" + "date" + ") ");

			sqlBuilder.append("FROM ").append("dail_records");
			// selection is appended as written, so a null selection gives WHERE null and matches
			// no rows; sortOrder is ignored in this branch.
			sqlBuilder.append(" WHERE ").append(selection);
			// E.g. three calls to one number come back as one row with count 3 and the newest
			// date.
			sqlBuilder.append(" GROUP BY ").append("md5");
			sqlBuilder.append(" ORDER BY ").append("date" + " DESC");
			cursor = db.rawQuery(sqlBuilder.toString(), selectionArgs);

		} else {
			cursor = super.query(db, uri, projection, selection, selectionArgs,
					sortOrder);
		}

		return cursor;
	}

	/**
	 * 更新数据库
	 * 
	 * @param oldVersion
	 * @param newVersion
	 */
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 creates the table; the statement has no IF NOT EXISTS, so
		// it throws if the table already exists.
		switch (oldVersion) {
		case 1:
			db.execSQL(getCreateSql());
		}
	}

	@Override
	public String getTableName() {
		return "dail_records";
	}

	private static final class InstanceHolder {
		public static final DailRecordsTable INSTANCE = new DailRecordsTable();
	}

}
