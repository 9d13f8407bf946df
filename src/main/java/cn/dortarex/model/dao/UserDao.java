/*
 * Reads and writes rows of the account table through the content resolver at
 * EcpProvider.accountUri, matching rows by the user_id column or, for the current login, by
 * log_tag = 1. Read methods query, map column names to indexes with buildColumnMap, copy the first
 * row into a TextRecord or AccountInfo, and close the cursor in a finally block. Exceptions while
 * reading are swallowed, so callers get null, an empty object or a partly filled object. Write
 * methods build ContentValues through UserTable helpers and insert, or update by user_id.
 * Passwords pass through Rc4Cipher.rc4Transform both when stored and when read back in
 * getLoginAccount.
 */
package cn.dortarex.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.dortarex.app.db.UserTable;
import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.util.Rc4Cipher;
import cn.dortarex.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UserDao {

    // Returns the user row flagged as logged in (log_tag = 1), or null if there is none.
    public static TextRecord getLoginUser(final Context context){
        // entity stays null when no row matches, when the cursor is null, or when an exception
        // occurs before it is constructed.
        TextRecord entity = null;
        final String[] columns = cn.dortarex.app.db.UserTable.getColumnNames();
        final Cursor cursor = context.getContentResolver().query(EcpProvider.accountUri,
                columns, "log_tag=?", new String[]{"1"}, null);
        try {
            if(cursor != null){
                // Lookup by name lets the copy below work whatever order
                // UserTable.getColumnNames() uses. If a name is absent, get returns null and the
                // unboxing throws. The catch below absorbs that, and the record is returned with
                // only the fields set before that point.
                final Map colMap = buildColumnMap(cursor);
                // Only the first matching row is used; any further rows carrying log_tag 1 are
                // ignored.
                if(cursor.moveToFirst()){
                    entity = new TextRecord();
                    entity.setTitle(cursor.getString(((Integer)colMap.get("user_id")).intValue()));
                    entity.setAuthor(cursor.getString(((Integer)colMap.get("name")).intValue()));
                    // Unlike the other fields, this one is copied only when buildColumnMap found a
                    // column under that key, hence the null check.
                    if(colMap.get("") != null)
                        entity.setSubtitle(cursor.getString(((Integer)colMap.get("")).intValue()));
                    entity.setCode(cursor.getString(((Integer)colMap.get("ecpnumber")).intValue()));
                    entity.setSummary(cursor.getString(((Integer)colMap.get("nick")).intValue()));
                    entity.setRemark(cursor.getString(((Integer)colMap.get("office_phone")).intValue()));
                    entity.setAlias(cursor.getString(((Integer)colMap.get("home_phone")).intValue()));
                    entity.setExtra(cursor.getString(((Integer)colMap.get("moblie")).intValue()));
                    entity.setLabel(cursor.getString(((Integer)colMap.get("moblie2")).intValue()));
                    entity.setMark(cursor.getString(((Integer)colMap.get("Business_sms")).intValue()));
                    entity.setNote(cursor.getString(((Integer)colMap.get("other_phone")).intValue()));
                    entity.setOwner(cursor.getString(((Integer)colMap.get("address")).intValue()));
                    entity.setZone(cursor.getString(((Integer)colMap.get("email")).intValue()));
                    entity.setRegion(cursor.getString(((Integer)colMap.get("remark")).intValue()));
                    entity.setStatus(cursor.getString(((Integer)colMap.get("mindex")).intValue()));
                    entity.setCategory(cursor.getString(((Integer)colMap.get("picture")).intValue()));
                }
            }
        } catch (Exception e) {
        } finally {
            // Closing in finally runs on both the normal and the exception path; a failure to
            // close is ignored.
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return entity;
    }

    /**
     * Copies the row whose user_id equals title, field by field, in the same way as getLoginUser.
     * Unlike getLoginUser it never returns null. With no match, a null cursor or a read failure,
     * the caller gets an empty TextRecord, or one filled up to the failing column, so callers must
     * inspect its fields to detect a miss.
     */
    public static TextRecord getUserById(final Context context, String title){
        final String[] columns = cn.dortarex.app.db.UserTable.getColumnNames();
        final Cursor cursor = context.getContentResolver().query(EcpProvider.accountUri,
                columns, "user_id=?", new String[]{title}, null);
        TextRecord entity = new TextRecord();
        try {
            if(cursor != null){
                final Map colMap = buildColumnMap(cursor);
                if(cursor.moveToFirst()){
                    entity.setTitle(cursor.getString(((Integer)colMap.get("user_id")).intValue()));
                    entity.setAuthor(cursor.getString(((Integer)colMap.get("name")).intValue()));
                    if(colMap.get("") != null)
                        entity.setSubtitle(cursor.getString(((Integer)colMap.get("")).intValue()));
                    entity.setCode(cursor.getString(((Integer)colMap.get("ecpnumber")).intValue()));
                    entity.setSummary(cursor.getString(((Integer)colMap.get("nick")).intValue()));
                    entity.setRemark(cursor.getString(((Integer)colMap.get("office_phone")).intValue()));
                    entity.setAlias(cursor.getString(((Integer)colMap.get("home_phone")).intValue()));
                    entity.setExtra(cursor.getString(((Integer)colMap.get("moblie")).intValue()));
                    entity.setLabel(cursor.getString(((Integer)colMap.get("moblie2")).intValue()));
                    entity.setMark(cursor.getString(((Integer)colMap.get("Business_sms")).intValue()));
                    entity.setNote(cursor.getString(((Integer)colMap.get("other_phone")).intValue()));
                    entity.setOwner(cursor.getString(((Integer)colMap.get("address")).intValue()));
                    entity.setZone(cursor.getString(((Integer)colMap.get("email")).intValue()));
                    entity.setRegion(cursor.getString(((Integer)colMap.get("remark")).intValue()));
                    entity.setStatus(cursor.getString(((Integer)colMap.get("mindex")).intValue()));
                    entity.setCategory(cursor.getString(((Integer)colMap.get("picture")).intValue()));
                }
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return entity;
    }

    // Maps each column name of the cursor to its index.
    private static Map buildColumnMap(final Cursor cursor){
        // Values are boxed Integer indexes, which the readers cast back and unbox.
        final Map colMap = new HashMap();
        final String[] columns = cursor.getColumnNames();
        if(columns != null){
            for (String colName : columns){
                colMap.put(colName, cursor.getColumnIndex(colName));
            }
        }
        return colMap;
    }

    /**
     * No existence check is made here; saveUser is the method that chooses between insert and
     * update.
     */
    public static void insertUser(Context context, TextRecord entity){
        final ContentValues values = cn.dortarex.app.db.UserTable.buildProfileValues(entity);
        context.getContentResolver().insert(EcpProvider.accountUri, values);
    }

    /**
     * Inserts when the account name is blank or no row has it as user_id, otherwise updates. The
     * update is keyed by entity.getTitle(), not by account.getAccount(), so both must hold the
     * same id to hit the row that was checked. Example: a row "alice" exists and the entity title
     * is "alice", so that row is updated. A null entity in the update branch writes nothing, while
     * the insert branch passes entity to the builder unchecked.
     */
    public static void saveUser(Context context, TextRecord entity, AccountInfo account){
        if(StringUtil.isBlank(account.getAccount())
                || !isUserExists(context, account.getAccount())){
            final ContentValues values = cn.dortarex.app.db.UserTable.buildProfileWithAccountValues(entity, account);
            context.getContentResolver().insert(EcpProvider.accountUri, values);
        }else{
            if(entity != null){
                final ContentValues values = cn.dortarex.app.db.UserTable.buildProfileWithAccountValues(entity, account);
                final String[] args = {entity.getTitle()};
                context.getContentResolver().update(EcpProvider.accountUri, values, "user_id=?", args);
            }
        }
    }

    /**
     * Creates a login row from userId and the transformed password; this method never hands the
     * plain password to the provider.
     */
    public static void insertUserProperty(Context context, String userId, String password){
        final ContentValues values = cn.dortarex.app.db.UserTable.buildLoginValues(userId, Rc4Cipher.rc4Transform(password, ""));
        context.getContentResolver().insert(EcpProvider.accountUri, values);
    }

    /**
     * getLoginAccount decodes this blob with SerializableBean.parseObject and casts it to HashMap,
     * so the bytes stored here have to decode to a HashMap.
     */
    public static void updatePermissions(Context context, String account, byte[] permissions){
        final ContentValues values = cn.dortarex.app.db.UserTable.buildPermissionValues(permissions);
        final String[] args = {account};
        context.getContentResolver().update(EcpProvider.accountUri, values, "user_id=?", args);
    }

    /**
     * Returns null when no row has log_tag 1; only the subset from UserTable.getLoginColumns() is
     * queried.
     */
    public static AccountInfo getLoginAccount(final Context context){
        AccountInfo entity = null;
        final String[] columns = UserTable.getLoginColumns();
        final Cursor cursor = context.getContentResolver().query(EcpProvider.accountUri,
                columns, "log_tag=?", new String[]{"1"}, null);
        try {
            if(cursor != null){
                final Map colMap = buildColumnMap(cursor);
                if(cursor.moveToFirst()){
                    entity = new AccountInfo();
                    entity.setAccount(cursor.getString(((Integer)colMap.get("user_id")).intValue()));
                    entity.setEcpNumber(cursor.getString(((Integer)colMap.get("ecpnumber")).intValue()));
                    // The stored text goes through the same rc4Transform call used on write in
                    // insertUserProperty and updatePassword. Because RC4 is a symmetric keystream
                    // cipher, applying it again restores the original password.
                    entity.setPassword(Rc4Cipher.rc4Transform(cursor.getString(((Integer)colMap.get("password")).intValue()),
                            ""));
                    // The session key is read from the bindphone column, the same column that
                    // getBindPhone and updateBindPhone use.
                    entity.setSessionKey(cursor.getString(((Integer)colMap.get("bindphone")).intValue()));
                    // If the blob decodes to something other than a HashMap, the cast throws, the
                    // catch absorbs it, and setAuthorized(true) below is skipped on a non-null
                    // entity.
                    entity.setPermissions((HashMap)(SerializableBean.
                            parseObject(cursor.getBlob(((Integer)colMap.get("permission")).intValue()))));
                    // Reached only when every read above succeeded without an exception.
                    entity.setAuthorized(true);
                }
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return entity;
    }

    /**
     * Does nothing for a null entity; writes profile values only, with no account columns, to the
     * row whose user_id equals the title.
     */
    public static void updateUser(Context context, TextRecord entity){
        if(entity != null){
            final ContentValues values = cn.dortarex.app.db.UserTable.buildProfileValues(entity);
            final String[] args = {entity.getTitle()};
            context.getContentResolver().update(EcpProvider.accountUri, values, "user_id=?", args);
        }
    }

    /**
     * Writes the values from UserTable.buildLogOutValues to the row with that user_id; if the
     * account is unknown, no row changes.
     */
    public static void clearLoginState(Context context, String account){
        final ContentValues values = UserTable.buildLogOutValues();
        final String[] args = {account};
        context.getContentResolver().update(EcpProvider.accountUri, values, "user_id=?", args);
    }

    /**
     * Uses the same transform that getLoginAccount applies on read, so a stored password can be
     * read back.
     */
    public static void updatePassword(Context context, String account, String password){
        final ContentValues values = UserTable.buildPasswordValues(Rc4Cipher.rc4Transform(password, ""));
        final String[] args = {account};
        context.getContentResolver().update(EcpProvider.accountUri, values, "user_id=?", args);
    }

    public static void updateAvatar(Context context, String userId, byte[] avatarBytes){
        final ContentValues values = UserTable.buildHeadImageValues(avatarBytes);
        final String[] args = {userId};
        context.getContentResolver().update(EcpProvider.accountUri, values, "user_id=?", args);
    }

    public static String getBindPhone(final Context context, final String account){
        String bindPhone = null;
        // A null or blank account returns null without querying.
        if((account == null) || StringUtil.isBlank(account)){
            return bindPhone;
        }else{
            final Cursor cursor = context.getContentResolver().query(EcpProvider.accountUri,
                    new String[]{"bindphone"}, "user_id=?",
                    new String[]{account}, null);
            try {
                // bindphone is the only projected column, so it sits at index 0.
                if(cursor.moveToFirst()){
                    bindPhone = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if(cursor != null){
                    try {
                        cursor.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return bindPhone;
    }

    public static void updateBindPhone(Context context, String account, String bindPhone){
        final ContentValues values = UserTable.buildBindPhoneValues(bindPhone);
        final String[] args = {account};
        context.getContentResolver().update(EcpProvider.accountUri, values, "user_id=?", args);
    }

    public static byte[] getHeadImage(final Context context, final String account){
        byte[] data = null;
        // A blank account returns null without querying.
        if(!StringUtil.isBlank(account)){
            final Cursor cursor = context.getContentResolver().query(EcpProvider.accountUri,
                    new String[]{"headimage"},
                    "user_id=?", new String[]{account}, null);
            data = null;
            try {
                if(cursor.moveToFirst()){
                    // headimage is the only projected column, hence index 0.
                    data = cursor.getBlob(0);
                }
            } catch (Exception e) {
            } finally {
                if(cursor != null){
                    try {
                        cursor.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return data;
    }

    /**
     * A null projection requests every column, but only the row count is used. The finally block
     * closes the cursor on every path, including the early return true.
     */
    public static boolean isUserExists(final Context context, final String account){
        if(StringUtil.isBlank(account)){
            return false;
        }
        final Cursor cursor = context.getContentResolver().query(EcpProvider.accountUri, null,
                "user_id=?", new String[]{account}, null);
        if(cursor != null){
            try {
                // Any positive count means the user exists, so duplicate rows also yield true.
                if(cursor.getCount() > 0){
                    return true;
                }
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    /**
     * Removes every row whose user_id equals account. Failures are swallowed, so the caller cannot
     * tell whether anything was deleted.
     */
    public static void deleteUser(final Context context, final String account){
        try {
            context.getContentResolver().delete(EcpProvider.accountUri, "user_id=?", new String[]{account});
        } catch (Exception e) {
        }
    }
}
