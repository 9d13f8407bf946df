/*
 * Defines the conference table with its CREATE statement, a ContentValues builder for new rows and
 * one shared instance.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.dortarex.util.DigestUtils;

public class ConferenceTable extends BaseTable {
	
	/**
	 * Lists six of the eight created columns; ecp_account and md5_id are not in it.
	 */
	public static final String [] COLUMNS={"_id","names","phomes","number_of_people","time","sucesss"};

	/**
	 * 创建会议记录的 ContentValues，time 列写入当前时间
	 */
	public static ContentValues buildValues(String ecp_account, String name,
			String phome, String numberPeople, String time) {
		ContentValues values = new ContentValues();
		values.put("ecp_account", ecp_account);
		// md5_id is declared NOT NULL, so a row inserts only when the digest of phome is non-null.
		values.put("md5_id", DigestUtils.digestString(phome));
		values.put("names", name);
		values.put("phomes", phome);
		values.put("number_of_people", numberPeople);
		// time is a VARCHAR column, so SQLite stores this millisecond count as text.
		long currentTime=System.currentTimeMillis();
		values.put("time", currentTime);
		// The time argument goes into sucesss, and the time column always gets the clock value.
		values.put("sucesss", time);
		return values;
	}

	private ConferenceTable() {
		super();
	}

	public static synchronized ConferenceTable getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 创建表
	 */
	public String getCreateSql() {
		return "CREATE TABLE " + "conference" + " ( "

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "

		+ "ecp_account" + " VARCHAR(50), "

		+ "md5_id" + " VARCHAR NOT NULL, " +

		"names" + " VARCHAR, " +

		"phomes" + " VARCHAR, " +
		//与会人数
		"number_of_people" + " VARCHAR, " + 
		//成功还是失败
		"sucesss" + " VARCHAR, "+
		"time" + " VARCHAR)";
	}

	/**
	 * 更新数据库
	 * 
	 * @param oldVersion
	 * @param newVersion
	 */
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public String getTableName() {
		return "conference";
	}

	/**
	 * 单例模式
	 * 
	 */
	private static final class InstanceHolder {
		public static final ConferenceTable INSTANCE = new ConferenceTable();
	}

}
