/*
 * Defines the eab_org organisation table with its schema, builders that map an AccountDetail or
 * just a version string into ContentValues, column lists and one shared instance. Inserts go
 * through replace against UNIQUE(org_id, user_id, eba_type). The same org for the same user and
 * type therefore overwrites its earlier row.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.dortarex.model.bean.holder.AccountDetail;

public class OrgTable extends BaseTable {

	/**
	 * Holds _id and four columns; getColumns lists eighteen columns and leaves out _id.
	 */
	public static final String [] COLUMNS={"_id","org_id","org_name","org_vresion","parent_id"};
	/**
	 * 外部接收传来的accountDetail 与其他的数据 ，更新到 ContentValues 里面去
	 * 
	 * @param accountDetail
	 * @param userId
	 * @param version
	 * @param ebaType
	 * @return
	 */
	public static ContentValues buildValues(AccountDetail accountDetail,
			String userId, String version, String ebaType) {
		ContentValues values = new ContentValues();

		// Each column is read from an AccountDetail getter whose name differs from the column,
		// e.g. org_name from getGender and parent_id from getMail. org_name is NOT NULL, so a null
		// value there makes replace return -1.
		values.put("org_id", accountDetail.getNickname());

		// ebatype 通讯录
		values.put("eba_type", ebaType);

		// userid
		values.put("user_id", userId);

		// name
		values.put("org_name", accountDetail.getGender());

		// is_leaf
		values.put("is_leaf", accountDetail.getQq());

		// ORG_ORDER
		values.put("org_order", accountDetail.getWeibo());

		values.put("org_vresion", version);

		values.put("org_type", accountDetail.getAvatar());

		values.put("office_phone", accountDetail.getHobby());

		values.put("email", accountDetail.getCompany());

		values.put("parent_id", accountDetail.getMail());

		values.put("fax_phone", accountDetail.getSignature());

		values.put("org_code", accountDetail.getBirthday());

		values.put("address", accountDetail.getSchool());

		values.put("regioncode", accountDetail.getJob());

		values.put("zipcode", accountDetail.getHometown());

		values.put("note", accountDetail.getBio());

		values.put("lastUpdateTime", accountDetail.getWechat());

		return values;
	}

	/**
	 * Sets only org_vresion, so an update with these values leaves every other column as it is.
	 */
	public static ContentValues buildVersionValues(String version) {
		ContentValues values = new ContentValues();
		values.put("org_vresion", version);
		return values;
	}

	private OrgTable() {
		super();
	}

	public static synchronized OrgTable getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static String[] getColumns() {
		return new String[]{"org_id","eba_type","user_id","org_name","is_leaf","org_order","org_vresion","org_type","office_phone",
				"email","parent_id","fax_phone","org_code","note","zipcode","regioncode","address","lastUpdateTime"};
	}

	public String getCreateSql() {
		// INTERGER still contains INT, so SQLite gives is_leaf and org_order integer affinity;
		// VARCHAR lengths, including note's 1028, are not enforced.
		return "CREATE TABLE " + "eab_org" + " ( "

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "

		+ "org_id" + " VARCHAR(50), "

		+ "eba_type" + " VARCHAR(2) NOT NULL, "

		+ "user_id" + " VARCHAR(50) NOT NULL, "

		+ "org_name" + " VARCHAR(50) NOT NULL, "

		+ "is_leaf" + " INTERGER, " + "org_order" + " INTERGER, "

		+ "org_vresion" + " VARCHAR(50), "

		+ "org_type" + " VARCHAR(50), "

		+ "office_phone" + " VARCHAR(50), "

		+ "email" + " VARCHAR(128), "

		+ "parent_id" + " VARCHAR(50), "

		+ "fax_phone" + " VARCHAR(50), "

		+ "org_code" + " VARCHAR(50), "

		+ "address" + " VARCHAR(64), "

		+ "regioncode" + " VARCHAR(64), "

		+ "zipcode" + " VARCHAR(64), "

		+ "note" + " VARCHAR(1028), "

		+ "lastUpdateTime" + " VARCHAR(64), "

		+ "UNIQUE (" + "org_id" + ", " + "user_id" + "," + "eba_type" + "))";

	}

	/**
	 * 更新数据库
	 * 
	 * @param oldVersion
	 * @param newVersion
	 */
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 3:
			// 删除原有表，重建新表
			db.execSQL("DROP TABLE IF EXISTS " + "eab_org");
			// Only an upgrade from version 3 drops the table, losing every stored org row, and
			// recreates it empty; other versions leave it untouched.
			db.execSQL(getCreateSql());
			break;
		}
	}

	/**
	 * 获得这个表的名称
	 * 
	 */
	@Override
	public String getTableName() {
		return "eab_org";
	}

	private static final class InstanceHolder {
		public static final OrgTable INSTANCE = new OrgTable();
	}

	/**
	 * 重写insert方法
	 * 
	 */
	@Override
	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		// A conflicting row is deleted first, so the new row gets a fresh _id.
		return db.replace(getTableName(), null, values);
	}

}
