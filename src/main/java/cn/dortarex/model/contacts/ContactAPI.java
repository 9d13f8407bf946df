package cn.dortarex.model.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import java.util.ArrayList;

/**
 * 通讯录操作相关的API
 */
public abstract class ContactAPI implements WPhoneColumn {
    private static ContactAPI api;
    protected static ContentResolver cr;

    /**
     * Refreshes the shared resolver from each caller's context, but builds the implementation only
     * once per process.
     */
    public static ContactAPI getAPI(Context context) {
        cr = context.getContentResolver();
        if (api == null) {
            // SDK level 4 and below uses the old Contacts provider, and anything newer uses the
            // Sdk5 class, loaded by name.
            String className = Integer.parseInt(Build.VERSION.SDK) <= 4
                    ? "cn.dortarex.model.contacts.ContactAPISdk4"
                    : "cn.dortarex.model.contacts.ContactAPISdk5";
            try {
                Class<? extends ContactAPI> klass = Class.forName(className).asSubclass(
                        ContactAPI.class);
                api = klass.newInstance();
            } catch (Exception e) {
                // A class that fails to load or instantiate is rethrown unchecked, so callers get
                // no null result.
                throw new IllegalStateException(e);
            }
        }
        return api;
    }

    /**
     * 查询本地通讯录中的电话数据
     */
    public abstract Cursor queryPhone(String[] projection, String selection, String[] selectionArgs,
            String sortOrder);

    /**
     * 从本地通讯录中拿到最后添加的联系人对象
     */
    public abstract WContact getLastLocalContact();

    /**
     * 获取所有联系人列表
     */
    public abstract ArrayList getContactList(String[] filter);

    /**
     * Returns a cursor of contact ids and display names, sorted by name; the caller must close it.
     */
    public abstract Cursor getContactIdAndName();

    /**
     * 获取手机通讯录列表界面的Intent对象
     *
     * @return 手机通讯录列表界面的Intent对象
     */
    public abstract Intent getContactIntent();

    /**
     * 获取某ID的联系人
     *
     * @param contactId 联系人ID
     * @return 某ID的联系人
     */
    public abstract WContact getContactById(String contactId);

    /**
     * 获取某ID联系人的地址信息
     *
     * @param contactId 联系人ID
     * @return 某ID联系人的地址信息
     */
    public abstract ArrayList getContactAddresses(String contactId);

    /**
     * 获取某ID本地联系人的群组
     *
     * @param contactId 联系人ID
     * @return 某ID本地联系人的群组
     */
    public abstract ArrayList getContactGroup(String contactId);

    /**
     * 获取某ID联系人的备注
     *
     * @param contactId 联系人ID
     * @return 某ID联系人的备注
     */
    public abstract ArrayList getContactNotes(String contactId);

    /**
     * 获取某ID联系人的组织信息
     *
     * @param contactId 联系人ID
     * @return 某ID联系人的组织信息
     */
    public abstract WOrganization getContactOrg(String contactId);

    /**
     * 获取某ID联系人的邮箱地址信息
     *
     * @param contactId 联系人ID
     * @return 某ID联系人的邮箱地址信息
     */
    public abstract ArrayList getEmailAddresses(String contactId);

    /**
     * 获取某ID联系人的IM信息
     *
     * @param contactId 联系人ID
     * @return 某ID联系人的IM信息
     */
    public abstract ArrayList getIM(String contactId);

    /**
     * 获取某ID联系人的电话号码
     *
     * @param contactId 联系人ID
     * @return 某ID联系人的电话号码
     */
    public abstract ArrayList getPhoneNumbers(String contactId);

    /**
     * 根据联系人姓名获取联系人电话号码
     *
     * @param displayName 联系人姓名
     * @return 联系人电话号码
     */
    public abstract ArrayList getPhoneNumbersByName(String displayName);

    /**
     * 删除某ID联系人
     *
     * @param contactId 联系人ID
     */
    public abstract void deleteLocalContact(String contactId);

    /**
     * 获取所有联系人的短信记录
     *
     * @return 所有联系人的短信记录
     */
    public abstract Cursor getLocalSessionItemList();

    /**
     * 按会话统计未读短信数目
     */
    public abstract Cursor getLocalSessionUnReadCount();

    /**
     * 删除某个电话号码的短信记录
     *
     * @param number 电话号码
     */
    public abstract void delSmsSessionByNumber(String number);
}
