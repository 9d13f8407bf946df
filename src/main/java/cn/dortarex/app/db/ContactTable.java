/*
 * Defines the eab_con contact table with its schema, a builder that turns a UserProfile, user id
 * and type into ContentValues, column lists and one shared instance. Rows are written through
 * insert, which uses SQLite replace against the UNIQUE(contact_id, user_id) key. Saving a contact
 * again for the same user therefore overwrites the earlier row instead of adding one.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.dortarex.model.bean.holder.UserProfile;

public class ContactTable extends BaseTable {

	/**
	 * Holds _id and eleven data columns, far fewer than the schema; unlike getColumns it includes
	 * _id.
	 */
	public static final String [] COLUMNS={"_id","contact_id","name","img_path","ecp_number","mobile",
		"moble2","office_phone","home_phone","spell_simple","mobilevpn","officevpn"};
	/**
	 * 把属性看完,存放为value
	 * 
	 * @param userProfile
	 * @param userId
	 *            当前用户的ID
	 * @param ebaType
	 */
	public static ContentValues buildValues(UserProfile userProfile,
			String userId, String name, String ebaType) {
		ContentValues values = new ContentValues();
		// Each column is filled from a UserProfile getter whose name differs from the column, e.g.
		// name from getBody and mobile from getStreet. img_path, is_editable, vresion,
		// last_update_by and last_update_time are never set here, so a replace leaves them NULL.
		values.put("contact_id", userProfile.getTitle());
		// ebatype 通讯录
		values.put("eba_type", ebaType);

		// userid
		values.put("user_id", userId);

		// NAME 用户的名字
		values.put("name", userProfile.getBody());

		// ecpaccount
		values.put("ecp_account", userProfile.getCategory());

		// ecpnumber
		values.put("ecp_number", userProfile.getSummary());

		values.put("office_phone", userProfile.getRegion());

		values.put("home_phone", userProfile.getCode());

		values.put("mobile", userProfile.getStreet());

		values.put("moble2", userProfile.getCity());

		values.put("email", userProfile.getTelephone());

		values.put("spell_full", userProfile.getPrimaryName());

		values.put("spell_simple", userProfile.getSecondaryName());

		values.put("t9_full", userProfile.getTertiaryName());

		values.put("t9_simple", userProfile.getQuaternaryName());

		values.put("polyphone_spell_full", userProfile.getPhoneticPrimaryName());

		values.put("polyphone_spell_simple",
				userProfile.getPhoneticSecondaryName());

		values.put("polyphone_t9_full", userProfile.getPhoneticTertiaryName());

		values.put("polyphone_t9_simple", userProfile.getPhoneticQuaternaryName());

		values.put("org_id", userProfile.getWebsite());

		values.put("org_name", userProfile.getCreateTime());

		values.put("officevpn", userProfile.getProvince());

		values.put("mobilevpn", userProfile.getPostcode());

		values.put("note", userProfile.getFax());

		values.put("officeadder", userProfile.getRecipient());

		values.put("company", userProfile.getUpdateTime());

		values.put("sex", userProfile.getSender());

		values.put("faxumber", userProfile.getMobile());

		values.put("relationOrder", userProfile.getExtra());

		return values;
	}

	private ContactTable() {
		super();
	}

	public static synchronized ContactTable getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static String[] getColumns() {
		// Returns a new array on each call, so callers may change it. It lists 29 columns, leaving
		// out _id, vresion and the four polyphone columns.
		return new String[] { "contact_id", "eba_type", "user_id", "name",
				"ecp_account", "ecp_number", "office_phone", "home_phone",
				"mobile", "moble2", "email", "spell_full", "spell_simple",
				"t9_full", "t9_simple", "org_id", "org_name", "img_path",
				"officevpn", "mobilevpn", "is_editable", "last_update_by",
				"last_update_time", "note", "officeadder", "sex", "company",
				"faxumber", "relationOrder" };
	}

	public String getCreateSql() {
		// eba_type, user_id and name are NOT NULL, and a null in any of them makes the replace
		// fail; Android's replace then returns -1 instead of throwing. SQLite does not enforce the
		// VARCHAR lengths, and NULL contact_id values never collide under the UNIQUE key.
		return "CREATE TABLE " + "eab_con" + " ( "

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "

		+ "contact_id" + " VARCHAR(50), "

		+ "eba_type" + " VARCHAR(2) NOT NULL, "

		+ "user_id" + " VARCHAR(50) NOT NULL, "

		+ "name" + " VARCHAR(64) NOT NULL, "

		+ "ecp_account" + " VARCHAR(50), "

		+ "ecp_number" + " VARCHAR(50), "

		+ "office_phone" + " VARCHAR(50), "

		+ "home_phone" + " VARCHAR(50), "

		+ "mobile" + " VARCHAR(50), "

		+ "moble2" + " VARCHAR(50), "

		+ "email" + " VARCHAR(128), "

		+ "spell_full" + " VARCHAR(50), "

		+ "spell_simple" + " VARCHAR(50), "

		+ "t9_full" + " VARCHAR(50), "

		+ "t9_simple" + " VARCHAR(50), "

		+ "polyphone_spell_full" + " VARCHAR(50), "

		+ "polyphone_spell_simple" + " VARCHAR(50), "

		+ "polyphone_t9_full" + " VARCHAR(50), "

		+ "polyphone_t9_simple" + " VARCHAR(50), "

		+ "org_id" + " VARCHAR(50), "

		+ "org_name" + " VARCHAR(50), "

		+ "img_path" + " VARCHAR(100), "

		+ "officevpn" + " VARCHAR(50), "

		+ "mobilevpn" + " VARCHAR(50), "

		+ "is_editable" + " VARCHAR, "

		+ "vresion" + " VARCHAR(50), "

		+ "last_update_by" + " VARCHAR(50), "

		+ "last_update_time" + " VARCHAR(50), "

		+ "note" + " VARCHAR(100), "

		+ "officeadder" + " VARCHAR(100), "

		+ "company" + " VARCHAR(128), "

		+ "sex" + " VARCHAR(2), "

		+ "faxumber" + " VARCHAR(50), "

		+ "relationOrder" + " FLOAT, "

		+ "UNIQUE (" + "contact_id" + ", " + "user_id" + "))";
	}

	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public String getTableName() {
		return "eab_con";
	}

	private static final class InstanceHolder {
		public static final ContactTable INSTANCE = new ContactTable();
	}

	/**
	 * 重写insert方法
	 * 
	 */
	@Override
	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		// replace deletes any row with the same contact_id and user_id before inserting, so the
		// new row gets a fresh _id; uri is not used.
		return db.replace(getTableName(), null, values);
	}
}
