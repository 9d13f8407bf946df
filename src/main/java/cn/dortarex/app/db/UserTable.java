/*
 * Defines the user table, one row per user_id, holding login state, password, permission and
 * head-image blobs, and profile fields; it also builds partial value sets for that table.
 * buildLoginValues carries user_id and suits a first insert. The other builders omit user_id and
 * fit update calls whose selection picks the user's row. insert is not overridden here, so a
 * second insert for an existing user_id fails on UNIQUE(user_id) and returns -1 instead of
 * replacing the row.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.holder.TextRecord;

public class UserTable extends BaseTable {

	@SuppressWarnings("unused")
	private UserTable() {
	}

	/**
	 * Copies profile fields from the record, paired by the calls below; for example, getSummary
	 * fills nick and getExtra fills moblie. The result holds no user_id, so it fits only an
	 * update.
	 */
	public static ContentValues buildProfileValues(final TextRecord record) {
		ContentValues values = new ContentValues();
		values.put("nick", record.getSummary());
		values.put("name", record.getAuthor());
		values.put("ecpnumber", record.getCode());
		values.put("office_phone", record.getRemark());
		values.put("home_phone", record.getAlias());
		values.put("moblie", record.getExtra());
		values.put("moblie2", record.getLabel());
		values.put("Business_sms", record.getMark());
		values.put("other_phone", record.getNote());
		values.put("address", record.getOwner());
		values.put("remark", record.getRegion());
		values.put("email", record.getZone());
		values.put("other_phone", record.getNote());
		values.put("mindex", record.getStatus());
		values.put("picture", record.getCategory());
		values.put("sex", record.getSubtitle());
		return values;
	}

	/**
	 * Same profile mapping plus bindphone, taken from the account's getSessionKey; keep both
	 * builders in step when a profile column changes.
	 */
	public static ContentValues buildProfileWithAccountValues(final TextRecord record, final AccountInfo accountInfo) {
		ContentValues values = new ContentValues();
		values.put("nick", record.getSummary());
		values.put("name", record.getAuthor());
		values.put("ecpnumber", record.getCode());
		values.put("office_phone", record.getRemark());
		values.put("home_phone", record.getAlias());
		values.put("moblie", record.getExtra());
		values.put("moblie2", record.getLabel());
		values.put("Business_sms", record.getMark());
		values.put("other_phone", record.getNote());
		values.put("address", record.getOwner());
		values.put("remark", record.getRegion());
		values.put("email", record.getZone());
		values.put("other_phone", record.getNote());
		values.put("mindex", record.getStatus());
		values.put("picture", record.getCategory());
		values.put("sex", record.getSubtitle());
		values.put("bindphone", accountInfo.getSessionKey());
		return values;
	}

	/**
	 * Marks the user logged in together with the new password. '1' and '0' are the only log_tag
	 * values used here, '0' also being the column default.
	 */
	public static ContentValues buildPasswordValues(final String password) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		values.put("log_tag", "1");// 1:ON, 0:OFF
		return values;
	}

	public static ContentValues buildLoginValues(final String userId, final String password) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("password", password);
		values.put("log_tag", "1");// 1:ON, 0:OFF
		return values;
	}

	/**
	 * The byte array goes to the BLOB column permission, which getLoginColumns also reads back.
	 */
	public static ContentValues buildPermissionValues(final byte[] permission) {
		ContentValues values = new ContentValues();
		values.put("permission", permission);
		return values;
	}

	public static synchronized UserTable getInstance() {
		return Holder.INSTANCE;
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * bindphone and headimage each have a single-column builder, so either can be updated without
	 * touching the rest of the row.
	 */
	public static ContentValues buildBindPhoneValues(String bindPhone) {
		ContentValues values = new ContentValues();
		values.put("bindphone", bindPhone);
		return values;
	}

	public static ContentValues buildHeadImageValues(byte[] headImg) {
		ContentValues values = new ContentValues();
		values.put("headimage", headImg);
		return values;
	}

	/**
	 * Only resets log_tag to '0', the column default; password and profile stay in the row.
	 */
	public static ContentValues buildLogOutValues() {
		ContentValues values = new ContentValues();
		values.put("log_tag", "0");
		return values;
	}

	@Override
	public String getTableName() {
		return "user";
	}

	public String getCreateTableSql() {

		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append("user");
		sql.append(" ( ");
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("user_id");
		sql.append(" VARCHAR(50) NOT NULL, ");
		sql.append("password");
		sql.append(" VARCHAR(50), ");
		sql.append("log_tag");
		// A row inserted without log_tag counts as logged out.
		sql.append(" CHAR(1) DEFAULT '0', ");
		sql.append("permission");
		sql.append(" BLOB, ");
		sql.append("nick");
		sql.append(" VARCHAR(50), ");
		sql.append("name");
		sql.append(" VARCHAR(50), ");
		sql.append("ecpnumber");
		sql.append(" VARCHAR(50), ");
		sql.append("photopath");
		sql.append(" CHAR(256), ");
		sql.append("office_phone");
		sql.append(" VARCHAR(50), ");
		sql.append("home_phone");
		sql.append(" VARCHAR(50), ");
		sql.append("moblie");
		sql.append(" VARCHAR(50), ");
		sql.append("moblie2");
		sql.append(" VARCHAR(50), ");
		sql.append("Business_sms");
		sql.append(" VARCHAR(50), ");
		sql.append("other_phone");
		sql.append(" VARCHAR(50), ");
		sql.append("address");
		sql.append(" VARCHAR(50), ");
		sql.append("remark");
		sql.append(" VARCHAR(128), ");
		sql.append("email");
		sql.append(" VARCHAR(50), ");
		sql.append("mindex");
		sql.append(" VARCHAR(128), ");
		sql.append("picture");
		sql.append(" VARCHAR(128), ");
		sql.append("bindphone");
		sql.append(" VARCHAR(50), ");
		sql.append("sex");
		sql.append(" CHAR(1), ");
		sql.append("headimage");
		sql.append(" BLOB, ");
		sql.append("UNIQUE (").append("user_id").append("))");
		return sql.toString();
	}

	/**
	 * Columns used at login.
	 */
	public static String[] getLoginColumns() {
		// permission comes back from this read as a blob, as it was stored.
		return new String[] { "user_id", "password", "ecpnumber", "bindphone", "permission", };
	}

	/**
	 * Columns of the user profile.
	 */
	public static String[] getColumnNames() {
		// Leaves out _id, bindphone and headimage.
		return new String[] { "user_id", "password", "log_tag", "permission", "nick",
				"name", "ecpnumber", "photopath", "office_phone", "home_phone",
				"moblie", "moblie2", "Business_sms", "other_phone", "address", "remark",
				"email", "mindex", "picture", "sex" };
	}

	private static final class Holder {
		public static final UserTable INSTANCE = new UserTable();
	}
}
