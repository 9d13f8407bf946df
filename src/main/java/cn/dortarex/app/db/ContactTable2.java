/*
 * Defines the per-user contacts table pad_con: its CREATE statement, column lists for reads, and
 * builders that turn a fetched contact record or group token into ContentValues. Callers build
 * values with buildContactValues or buildContactValuesWithGroup and pass them to insert on the
 * single shared instance. That insert replaces any row already holding the same contact_id and
 * user_id. Rows written through buildContactValues sit in the fixed group "000" until a later
 * update assigns another.
 */
package cn.dortarex.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.TokenInfo;

/**
 * Contacts table.<br/>
 */
public class ContactTable2 extends BaseTable {

	/**
	 * Projection for list reads; it names only a subset of the table's columns and includes _id,
	 * the row key.
	 */
	public final static String[] columns = { "_id", "contact_id", "name", "image_path",
			"ecp_number", "mobile", "moble2", "office_phone", "home_phone",
			"spell_simple", "officevpn", "mobilevpn" };

	@SuppressWarnings("unused")
	private ContactTable2() {
	}

	/**
	 * Yields a one-column value set for updating a row's group. When the token is null the group
	 * falls back to "000", the same default buildContactValues writes, so such rows stay in the
	 * default group.
	 */
	public static ContentValues buildGroupValues(TokenInfo info) {
		ContentValues values = new ContentValues();
		if (info.getToken() != null) {
			values.put("group_id", info.getToken());
		} else {
			values.put("group_id", "000");
		}
		return values;
	}

	/**
	 * Copies each field of the detail into a column, paired by the calls below rather than by
	 * matching names; for example, getSender fills birthday and getStreet fills ecp_number.
	 * user_id is NOT NULL in the schema, so a null userId makes the insert fail and return -1.
	 */
	public static ContentValues buildContactValues(final OrderDetail detail, final String userId) {
		ContentValues values = new ContentValues();
		values.put("contact_id", detail.getTitle());
		values.put("user_id", userId);
		// default group
		values.put("group_id", "000");
		// NULL is written explicitly rather than leaving the key out, so an update with these
		// values also clears any stored group name.
		values.putNull("group_name");
		values.put("name", detail.getSubject());
		values.put("birthday", detail.getSender());
		values.put("company", detail.getRecipient());
		values.put("department", detail.getSummary());
		values.put("position", detail.getCategory());
		values.put("officeadder", detail.getRegion());
		values.put("homeadder", detail.getCode());
		values.put("ecp_account", detail.getCity());
		values.put("ecp_number", detail.getStreet());
		values.put("office_phone", detail.getProvince());
		values.put("home_phone", detail.getPostcode());
		values.put("mobile", detail.getMobile());
		values.put("moble2", detail.getTelephone());
		values.put("email", detail.getCreateTime());
		values.put("note", detail.getUpdateTime());
		values.put("spell_full", detail.getPrimaryName());
		values.put("spell_simple", detail.getSecondaryName());
		values.put("t9_full", detail.getTertiaryName());
		values.put("t9_simple", detail.getQuaternaryName());
		values.put("polyphone_spell_full", detail.getPhoneticPrimaryName());
		values.put("polyphone_spell_simple", detail.getPhoneticSecondaryName());
		values.put("polyphone_t9_full", detail.getPhoneticTertiaryName());
		values.put("polyphone_t9_simple", detail.getPhoneticQuaternaryName());
		values.put("officevpn", detail.getPager());
		values.put("mobilevpn", detail.getFax());
		values.put("sex", detail.getBody());
		return values;
	}
	
	/**
	 * Same mapping as buildContactValues except that the caller chooses group_id; keep the two
	 * column lists in step when a column is added.
	 */
	public static ContentValues buildContactValuesWithGroup(final OrderDetail detail, final String userId, final String groupId) {
		ContentValues values = new ContentValues();
		values.put("contact_id", detail.getTitle());
		values.put("user_id", userId);
		values.put("group_id", groupId);
		values.putNull("group_name");
		values.put("name", detail.getSubject());
		values.put("birthday", detail.getSender());
		values.put("company", detail.getRecipient());
		values.put("department", detail.getSummary());
		values.put("position", detail.getCategory());
		values.put("officeadder", detail.getRegion());
		values.put("homeadder", detail.getCode());
		values.put("ecp_account", detail.getCity());
		values.put("ecp_number", detail.getStreet());
		values.put("office_phone", detail.getProvince());
		values.put("home_phone", detail.getPostcode());
		values.put("mobile", detail.getMobile());
		values.put("moble2", detail.getTelephone());
		values.put("email", detail.getCreateTime());
		values.put("note", detail.getUpdateTime());
		values.put("spell_full", detail.getPrimaryName());
		values.put("spell_simple", detail.getSecondaryName());
		values.put("t9_full", detail.getTertiaryName());
		values.put("t9_simple", detail.getQuaternaryName());
		values.put("polyphone_spell_full", detail.getPhoneticPrimaryName());
		values.put("polyphone_spell_simple", detail.getPhoneticSecondaryName());
		values.put("polyphone_t9_full", detail.getPhoneticTertiaryName());
		values.put("polyphone_t9_simple", detail.getPhoneticQuaternaryName());
		values.put("officevpn", detail.getPager());
		values.put("mobilevpn", detail.getFax());
		values.put("sex", detail.getBody());
		return values;
	}

	/**
	 * Returns the one shared instance; the Holder class is loaded, and the instance built, only on
	 * the first call.
	 */
	public static synchronized ContactTable2 getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Column list for full-contact reads; it leaves out _id, is_syn and the four polyphone
	 * columns.
	 */
	public static String[] getColumnNames() {
		return new String[] { "contact_id", "user_id", "name", "group_id",
				"group_name", "sex", "birthday", "company", "department",
				"position", "officeadder", "homeadder", "ecp_account",
				"ecp_number", "office_phone", "home_phone", "mobile", "moble2",
				"email", "spell_full", "spell_simple", "t9_full", "t9_simple",
				"officevpn", "mobilevpn", "note", "image_path", };
	}

	@Override
	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		// REPLACE resolves a clash on UNIQUE(contact_id, user_id) by deleting the old row and
		// inserting a new one. The row therefore gets a fresh _id, any column absent from values
		// (such as image_path) goes back to NULL, and is_syn goes back to 'Y'. Returns the new row
		// id, or -1 on failure.
		return db.replace(getTableName(), null, values);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public String getTableName() {
		return "pad_con";
	}

	/**
	 * Column order here is free, since writers address columns by name. The trailing UNIQUE clause
	 * on contact_id and user_id is what lets insert overwrite a contact instead of adding a
	 * duplicate for the same user.
	 */
	public String getCreateTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append("pad_con");
		sql.append(" ( ");
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("contact_id");
		sql.append(" VARCHAR(50), ");
		sql.append("user_id");
		sql.append(" VARCHAR(50) NOT NULL, ");
		sql.append("name");
		sql.append(" VARCHAR(64), ");
		sql.append("group_id");
		sql.append(" VARCHAR(50), ");
		sql.append("group_name");
		sql.append(" VARCHAR(64), ");
		sql.append("sex");
		sql.append(" VARCHAR(2), ");
		sql.append("birthday");
		sql.append(" VARCHAR(10), ");
		sql.append("company");
		sql.append(" VARCHAR(100), ");
		sql.append("department");
		sql.append(" VARCHAR(100), ");
		sql.append("position");
		sql.append(" VARCHAR(50), ");
		sql.append("officeadder");
		sql.append(" VARCHAR(100), ");
		sql.append("homeadder");
		sql.append(" VARCHAR(100), ");
		sql.append("ecp_account");
		sql.append(" VARCHAR(50), ");
		sql.append("ecp_number");
		sql.append(" VARCHAR(50), ");
		sql.append("office_phone");
		sql.append(" VARCHAR(50), ");
		sql.append("home_phone");
		sql.append(" VARCHAR(50), ");
		sql.append("mobile");
		sql.append(" VARCHAR(50), ");
		sql.append("moble2");
		sql.append(" VARCHAR(50), ");
		sql.append("email");
		sql.append(" VARCHAR(128), ");
		sql.append("spell_full");
		sql.append(" VARCHAR(50), ");
		sql.append("spell_simple");
		sql.append(" VARCHAR(50), ");
		sql.append("t9_full");
		sql.append(" VARCHAR(50), ");
		sql.append("t9_simple");
		sql.append(" VARCHAR(50), ");
		sql.append("polyphone_spell_full");
		sql.append(" VARCHAR(50), ");
		sql.append("polyphone_spell_simple");
		sql.append(" VARCHAR(50), ");
		sql.append("polyphone_t9_full");
		sql.append(" VARCHAR(50), ");
		sql.append("polyphone_t9_simple");
		sql.append(" VARCHAR(50), ");
		sql.append("officevpn");
		sql.append(" VARCHAR(50), ");
		sql.append("mobilevpn");
		sql.append(" VARCHAR(50), ");
		sql.append("is_syn");
		// is_syn gets its value only from this default, as no builder here writes it.
		sql.append(" CHAR(100) DEFAULT 'Y', ");
		sql.append("image_path");
		sql.append(" VARCHAR(100), ");
		sql.append("note");
		sql.append(" VARCHAR(100), ");
		sql.append("UNIQUE (").append("contact_id").append(", ").append("user_id").append("))");
		return sql.toString();
	}

	private static final class Holder {
		public static final ContactTable2 INSTANCE = new ContactTable2();
	}
}
