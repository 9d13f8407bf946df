package cn.dortarex.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dortarex.ui.settinghelper.SettingUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 * 
 * 
 */
public class EcpDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade with the old version. Every table's upgrade switch keys on that
	 * old version.
	 */
	private static final int VERSION = 4;

	private static final String NAME = "ecpdb";

	private Context context;

	public EcpDatabaseHelper(Context context) {

		super(context, NAME, null, VERSION);

		this.context = context;

		// Open the database right away so that it is created or upgraded now.
		getWritableDatabase();
	}

	/**
	 * Upgrades the stored settings of all users found in the user table.
	 * 
	 * @param db
	 *            The database being upgraded.
	 * @param oldVersion
	 *            The version from which to upgrade
	 */
	private void upgradePreferences(SQLiteDatabase db, int oldVersion) {
		// Must run after the table upgrades, since it reads the user table.
		Cursor cursor = db.query("user",
				new String[] { "user_id" }, null, null, null, null,
				null);
		List<String> userIds = new ArrayList<String>();

		// fill in array with values
		if (cursor != null) {
			try {
				// If a read fails, the ids collected so far are still upgraded.
				while (cursor.moveToNext()) {
					userIds.add(cursor.getString(0));
				}
			} catch (Exception e) {
				// go on with the ids read so far
			} finally {
				cursor.close();
			}
		}

		// Upgrade necessary settings.
		if (oldVersion == 1) {
			SettingUtility.upgradePreferences30To35(userIds, context);
		} else if (oldVersion == 2) {
			SettingUtility.upgradePreferences31To35(userIds, context);
		}
	}
	
	public void migrateTable(SQLiteDatabase db)
	{
		UpgradeTable.getInstance().dropAndRecreate(db);
	}

	/**
	 * 创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates every table directly at the current schema, so per-table upgrade steps are not
		// needed on a fresh install.
		db.execSQL(ContactTable.getInstance().getCreateSql());
		db.execSQL(OrgTable.getInstance().getCreateSql());
		db.execSQL(UserTable.getInstance().getCreateTableSql());
		db.execSQL(ContactTable2.getInstance().getCreateTableSql());
		db.execSQL(OrgTable2.getInstance().getCreateTableSql());
		db.execSQL(ConferenceTable.getInstance().getCreateSql());
		// 创建upgrade表
		db.execSQL(UpgradeTable.getInstance().getCreateTableSql());
		// 创建短信表
		db.execSQL(SmsTable.getInstance().getCreateTableSql());
		// 创建通话记录表
		db.execSQL(DailRecordsTable.getInstance().getCreateSql());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		ContactTable.getInstance().upgrade(db, oldVersion, newVersion);
		OrgTable.getInstance().upgrade(db, oldVersion, newVersion);
		UserTable.getInstance().onUpgrade(db, oldVersion, newVersion);
		ContactTable2.getInstance().onUpgrade(db, oldVersion, newVersion);
		OrgTable2.getInstance().onUpgrade(db, oldVersion, newVersion);
		ConferenceTable.getInstance().upgrade(db, oldVersion, newVersion);
		SmsTable.getInstance().onUpgrade(db, oldVersion, newVersion);
		DailRecordsTable.getInstance()
				.upgrade(db, oldVersion, newVersion);
		
		// Runs on every upgrade no matter what the old version was.
		migrateTable(db);

		// Comes last so that the user table has already been upgraded when its ids are read.
		upgradePreferences(db, oldVersion);
	}
}
