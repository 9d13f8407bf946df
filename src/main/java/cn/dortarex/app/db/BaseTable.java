/*
 * Gives each SQLite table class shared insert, update, delete and query operations against the
 * table named by the subclass's getTableName. Every table can therefore be reached through one
 * provider-style call path with the same arguments. The uri argument is not read here; a subclass
 * that needs it, such as the sms table, overrides the method.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 
 * Super class of SQLite tables.<br/>
 *
 */
public abstract class BaseTable {

	public int update(SQLiteDatabase db, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db.update(getTableName(), values, selection, selectionArgs);
		return count;
	}

	public int delete(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
		int count = db.delete(getTableName(), selection, selectionArgs);
		return count;
	}

	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		return db.insert(getTableName(), null, values);
	}

	public Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}
	
	public abstract String getTableName();
}
