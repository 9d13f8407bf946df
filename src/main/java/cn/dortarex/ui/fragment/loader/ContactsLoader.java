package cn.dortarex.ui.fragment.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录列表的Loader。类型：0 单位通讯录（eba_type "01"），2 共享通讯录（"30"），1 个人云通讯录，3 手机联系人。
 * 分组行 priority 0（name=分组id，phone=名称，company=版本，title=上级id），联系人行 priority 1
 * （name=联系人id，phone=姓名，department=拼音，用于A-Z索引），本地没有任何数据时返回 null。
 */
public class ContactsLoader extends AsyncTaskLoader<List<ContactData>> {

    public static final String TAG = ContactsLoader.class.getSimpleName();

    /** 个人通讯录的根分组 */
    private static final String PAB_ROOT_GROUP = "000";

    private static final String[] NUMBER_COLUMNS = { "ecp_number", "office_phone", "home_phone", "mobile", "moble2" };
    private static final String[] NUMBER_LABELS = { "ECP号码", "工作电话", "住宅电话", "手机号码", "手机号码" };

    private final String mOrgId;
    private final int mContactType;
    private final boolean mIsRefresh;

    private List<ContactData> mContacts;

    public ContactsLoader(Context context, String orgId, int contactType, boolean isRefresh) {
        super(context);
        mOrgId = orgId;
        mContactType = contactType;
        mIsRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return mIsRefresh;
    }

    @Override
    public List<ContactData> loadInBackground() {
        String account = Session.getInstance().getAccount();
        List<ContactData> groups = new ArrayList<ContactData>();
        List<ContactData> contacts = new ArrayList<ContactData>();
        switch (mContactType) {
            case 0:
            case 2: {
                String ebaType = mContactType == 0 ? "01" : "30";
                Cursor c = getContext().getContentResolver().query(EcpProvider.eabOrgUri,
                        new String[] { "org_id", "org_name", "org_vresion", "parent_id" },
                        "parent_id=? AND user_id=? AND eba_type=?", new String[] { mOrgId, account, ebaType },
                        "org_order");
                readGroups(c, groups);
                c = getContext().getContentResolver().query(EcpProvider.eabContactUri, null,
                        "org_id=? AND user_id=? AND eba_type=?", new String[] { mOrgId, account, ebaType },
                        "relationOrder");
                readContacts(c, "spell_simple", contacts);
                break;
            }
            case 1: {
                String groupId = "0".equals(mOrgId) ? PAB_ROOT_GROUP : mOrgId;
                Cursor c = getContext().getContentResolver().query(EcpProvider.padOrgUri,
                        new String[] { "group_id", "org_name", "vresion", "parent_id" },
                        "parent_id=? AND user_id=? AND group_id<>?", new String[] { mOrgId, account, PAB_ROOT_GROUP },
                        "group_order");
                readGroups(c, groups);
                c = getContext().getContentResolver().query(EcpProvider.padContactUri, null,
                        "group_id=? AND user_id=?", new String[] { groupId, account }, null);
                readContacts(c, "spell_full", contacts);
                sortByLetter(contacts);
                break;
            }
            case 3: {
                List list = ECPApplication.getInstance().getNameSortedList();
                for (Object o : list) {
                    Contact contact = (Contact) o;
                    List<ContactData.NumberData> numbers = new ArrayList<ContactData.NumberData>();
                    if (contact.getPhones() != null) {
                        for (Object phone : contact.getPhones()) {
                            numbers.add(new ContactData.NumberData(null, (String) phone));
                        }
                    }
                    contacts.add(new ContactData(contact.getRowId(), contact.getDisplayName(), null,
                            contact.getSecondaryName(), 1, null, numbers));
                }
                sortByLetter(contacts);
                break;
            }
        }
        if (groups.isEmpty() && contacts.isEmpty()) {
            return null;
        }
        groups.addAll(contacts);
        return groups;
    }

    private static void readGroups(Cursor c, List<ContactData> out) {
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                out.add(new ContactData(c.getString(3), c.getString(0), c.getString(1), null, null, 0,
                        c.getString(2), new ArrayList()));
            }
        } finally {
            c.close();
        }
    }

    private static void readContacts(Cursor c, String sortColumn, List<ContactData> out) {
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                List<ContactData.NumberData> numbers = new ArrayList<ContactData.NumberData>();
                for (int i = 0; i < NUMBER_COLUMNS.length; i++) {
                    String number = c.getString(c.getColumnIndex(NUMBER_COLUMNS[i]));
                    if (!StringUtil.isBlank(number)) {
                        numbers.add(new ContactData.NumberData(NUMBER_LABELS[i], number));
                    }
                }
                out.add(new ContactData(c.getString(c.getColumnIndex("contact_id")),
                        c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex(sortColumn)), 1, null, numbers));
            }
        } finally {
            c.close();
        }
    }

    /** 按拼音首字母排序，非字母开头的排在最后（A-Z索引要求同一字母的行相邻） */
    private static void sortByLetter(List<ContactData> contacts) {
        Collections.sort(contacts, new Comparator<ContactData>() {
            @Override
            public int compare(ContactData lhs, ContactData rhs) {
                return letterKey(lhs.department).compareTo(letterKey(rhs.department));
            }
        });
    }

    private static String letterKey(String department) {
        String key = department == null ? "" : department.trim().toUpperCase(Locale.getDefault());
        if (key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z') {
            return key;
        }
        return "\uffff" + key;
    }

    @Override
    public void deliverResult(List<ContactData> contacts) {
        mContacts = contacts;
        if (isStarted()) {
            super.deliverResult(contacts);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mContacts != null) {
            deliverResult(mContacts);
        }
        if (takeContentChanged() || mContacts == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        mContacts = null;
    }
}
