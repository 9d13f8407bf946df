/*
 * Defines the per-user organization table pad_org and builds its rows from a fetched DeviceInfo.
 * Values from buildOrgValues go to insert, which replaces an existing row with the same group_id
 * and user_id.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.dortarex.model.bean.holder.DeviceInfo;
import cn.dortarex.util.StringUtil;

/**
 * Organizations table.<br/>
 */
public class OrgTable2 extends BaseTable {

	public final static String[] columns = { "_id", "group_id", "org_name", "vresion", "parent_id" };

	@SuppressWarnings("unused")
	private OrgTable2() {
	}

	/**
	 * Fields are paired by the calls below; for example, getModel fills group_id and getImei fills
	 * parent_id. When StringUtil.isNullOrEmpty reports the name missing, a fixed placeholder name
	 * is used instead, which org_name needs because it is NOT NULL. parent_id has no such
	 * fallback, so a null getImei makes the write fail.
	 */
	public static ContentValues buildOrgValues(final DeviceInfo info, final String userId, final String version) {
		ContentValues values = new ContentValues();
		values.put("group_id", info.getModel());
		values.put("user_id", userId);
		if (StringUtil.isNullOrEmpty(info.getOsVersion())) {
			values.put("org_name", "未知分组");
		} else {
			values.put("org_name", info.getOsVersion());
		}
		values.put("parent_id", info.getImei());
		values.put("group_order", info.getBrand());//for sort order
		values.put("vresion", version);
		return values;
	}

	public static synchronized OrgTable2 getInstance() {
		return Holder.INSTANCE;
	}

	public static String[] getColumnNames() {
		return new String[] { "group_id", "user_id", "parent_id", "group_order", "vresion" };
	}

	@Override
	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		// Replaces the row on a clash of UNIQUE(group_id, user_id). Columns absent from values are
		// reset to their defaults, so is_syn returns to 'Y'.
		return db.replace(getTableName(), null, values);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public String getTableName() {
		return "pad_org";
	}

	public String getCreateTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append("pad_org");
		sql.append(" ( ");
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("group_id");
		sql.append(" VARCHAR(50), ");
		sql.append("user_id");
		sql.append(" VARCHAR(50) NOT NULL, ");
		sql.append("org_name");
		sql.append(" VARCHAR(50) NOT NULL, ");
		sql.append("parent_id");
		sql.append(" VARCHAR(50) NOT NULL, ");
		sql.append("is_syn");
		sql.append(" CHAR(1) DEFAULT 'Y', ");
		sql.append("group_order");
		sql.append(" INTERGER, ");
		sql.append("vresion");
		sql.append(" VARCHAR(50), ");
		sql.append("UNIQUE (").append("group_id").append(", ").append("user_id").append("))");
		return sql.toString();
	}

	private static final class Holder {
		public static final OrgTable2 INSTANCE = new OrgTable2();
	}
}
