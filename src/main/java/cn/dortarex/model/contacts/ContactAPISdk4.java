/*
 * Implements contact and SMS lookups on the legacy People, Phones, ContactMethods and
 * Organizations providers. Every query goes through the static ContentResolver that
 * ContactAPI.getAPI stores, so getAPI must run before any method here. The detail getters each
 * open one cursor, turn its rows into WPhone, WEmail, WAddress, WIM, WNote or WOrganization
 * objects, and close it before returning. The contact builders combine them: one people row
 * supplies the id, name, primary phone id and notes, and each further part costs its own query.
 * Methods that return a Cursor hand it to the caller unclosed.
 */
package cn.dortarex.model.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.ContactMethodsColumns;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import cn.dortarex.util.StringUtil;

import java.util.ArrayList;

/**
 * Implementation on the old Contacts API, used on SDK 4 and below.
 */
public class ContactAPISdk4 extends ContactAPI {

    /**
     * Passes the arguments straight to the old phones table; the caller must close the returned
     * cursor.
     */
    @Override
    public Cursor queryPhone(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return cr.query(Phones.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public WContact getLastLocalContact() {
        WContact contact = new WContact();
        // Sorting by id descending with LIMIT 1 in the sort clause picks the most recently
        // inserted person. With an empty table the method returns an empty WContact, not null.
        Cursor phone = cr.query(People.CONTENT_URI, null, null, null, "_id DESC LIMIT 1");
        if (phone.moveToNext()) {
            String name;
            String notes;
            // 得到联系人ID
            String contactId = phone.getString(phone.getColumnIndex(People._ID));
            contact.setId(contactId);
            // 得到联系人名称
            name = phone.getString(phone.getColumnIndex(People.DISPLAY_NAME));
            contact.setDisplayName(name);

            // Check if contact has Phone Number
            int phoneCount = phone.isNull(phone.getColumnIndex(People.PRIMARY_PHONE_ID)) ? 0
                    : Integer.parseInt(phone.getString(
                    phone.getColumnIndex(People.PRIMARY_PHONE_ID)));
            // PRIMARY_PHONE_ID holds a phone row id, not a count. Any positive id, e.g. 7, counts
            // as having a phone, while a null column gives 0 and skips the phone lookup.
            if (phoneCount > 0) {
                // 得到手机号码
                ArrayList number1 = getPhoneNumbers(contactId);
                contact.setPhone(number1);
            }

            // 邮箱
            ArrayList emails = getEmailAddresses(contactId);
            contact.setEmail(emails);

            // 备注
            notes = phone.getString(phone.getColumnIndex(People.NOTES));
            // Notes come from the people row itself, and the list gets exactly one WNote even when
            // the column is null.
            ArrayList<WNote> notes1 = new ArrayList<WNote>();
            notes1.add(new WNote(notes));
            contact.setNotes(notes1);

            // Addresses, IM entries and organization each run their own query keyed by the person
            // id.
            ArrayList<WAddress> addrs = getContactAddresses(contactId);
            contact.setAddresses(addrs);

            // IM
            ArrayList ims = getIM(contactId);
            contact.setImAddresses(ims);
            WOrganization wOrg = getContactOrg(contactId);
            contact.setOrganization(wOrg);
        }
        phone.close();
        return contact;
    }

    @Override
    public ArrayList getContactList(String[] filter) {
        ArrayList wc = new ArrayList();
        // COLLATE LOCALIZED orders names by the device locale. The filter array names which extra
        // parts to load for each contact. It must not be null; an empty array gives id and name
        // only.
        Cursor phone = cr.query(People.CONTENT_URI, null, null, null,
                "display_name COLLATE LOCALIZED ASC");
        // A null cursor or an empty result gives an empty list.
        if (phone == null || phone.getCount() <= 0) {
            if (phone != null) {
                phone.close();
            }
            return wc;
        }
        while (phone.moveToNext()) {
            WContact contact = new WContact();
            String name;
            String notes;
            // 得到联系人ID
            String contactId = phone.getString(phone.getColumnIndex(People._ID));
            contact.setId(contactId);
            // 得到联系人名称
            name = phone.getString(phone.getColumnIndex(People.DISPLAY_NAME));
            contact.setDisplayName(name);
            // Unknown names are ignored. Each matched name costs up to one more query per contact,
            // e.g. {NUMBER, EMAIL} over 50 people issues up to 100 extra queries. A repeated name
            // repeats its query, and the later result overwrites the earlier one.
            for (String f : filter) {
                if ("NUMBER".equals(f)) {
                    // Check if contact has Phone Number
                    int phoneCount = phone.isNull(phone.getColumnIndex(People.PRIMARY_PHONE_ID)) ? 0
                            : Integer.parseInt(phone.getString(
                            phone.getColumnIndex(People.PRIMARY_PHONE_ID)));
                    if (phoneCount > 0) {
                        // 得到手机号码
                        ArrayList number1 = getPhoneNumbers(contactId);
                        contact.setPhone(number1);
                    }
                } else if ("EMAIL".equals(f)) {
                    // 邮箱
                    contact.setEmail(getEmailAddresses(contactId));
                } else if ("NOTE".equals(f)) {
                    // 备注
                    notes = phone.getString(phone.getColumnIndex(People.NOTES));
                    // As in getLastLocalContact, the list holds one entry, which may wrap a null
                    // note.
                    ArrayList<WNote> noteList = new ArrayList<WNote>();
                    noteList.add(new WNote(notes));
                    contact.setNotes(noteList);
                } else if ("ADDRESS".equals(f)) {
                    contact.setAddresses(getContactAddresses(contactId));
                } else if ("IM".equals(f)) {
                    contact.setImAddresses(getIM(contactId));
                } else if ("ORG".equals(f)) {
                    contact.setOrganization(getContactOrg(contactId));
                }
            }
            wc.add(contact);
        } // end while
        phone.close();

        return wc;
    }

    @Override
    public Cursor getContactIdAndName() {
        // Only the id and display name columns are fetched, in the same locale-aware order as
        // getContactList; the caller closes the cursor.
        String[] projection = { People._ID, People.DISPLAY_NAME };
        return cr.query(People.CONTENT_URI, projection, null, null,
                "display_name COLLATE LOCALIZED ASC");
    }

    @Override
    public Intent getContactIntent() {
        // ACTION_PICK on the people URI asks the system to let the user pick one person.
        return (new Intent(Intent.ACTION_PICK, People.CONTENT_URI));
    }

    @Override
    public WContact getContactById(String contactId) {
        WContact contact = null;
        String name;
        String note;
        // 查询联系人
        Cursor phone = cr
                .query(People.CONTENT_URI, null, People._ID + "=?", new String[] { contactId }, null);
        // Returns null when no person matches the id.
        if (phone != null && phone.getCount() > 0 && phone.moveToNext()) {
            contact = new WContact();
            // The id is taken from the argument rather than read from the row.
            contact.setId(contactId);
            // 得到联系人名称
            name = phone.getString(phone.getColumnIndex(People.DISPLAY_NAME));
            contact.setDisplayName(name);

            // Check if contact has Phone Number
            int phoneCount = phone.isNull(phone.getColumnIndex(People.PRIMARY_PHONE_ID)) ? 0
                    : Integer.parseInt(phone.getString(phone.getColumnIndex(People.PRIMARY_PHONE_ID)));
            if (phoneCount > 0) {
                // 得到手机号码
                ArrayList number1 = getPhoneNumbers(contactId);
                contact.setPhone(number1);
            }

            // 邮箱
            ArrayList emails = getEmailAddresses(contactId);
            contact.setEmail(emails);

            // 备注
            note = phone.getString(phone.getColumnIndex(People.NOTES));
            ArrayList<WNote> notes = new ArrayList<WNote>();
            notes.add(new WNote(note));
            contact.setNotes(notes);

            ArrayList<WAddress> addrs = getContactAddresses(contactId);
            contact.setAddresses(addrs);

            // IM
            ArrayList ims = getIM(contactId);
            contact.setImAddresses(ims);

            // org
            WOrganization wOrg = getContactOrg(contactId);
            contact.setOrganization(wOrg);
        }
        // The cursor is closed on every path, including when it matched nothing; only a null
        // cursor is skipped.
        if (phone != null) {
            phone.close();
        }
        return contact;
    }

    @Override
    public ArrayList getContactAddresses(String contactId) {
        ArrayList<WAddress> addresses = new ArrayList<WAddress>();

        // Postal addresses share the contact-methods table with other kinds, so the query filters
        // on both the person id and the postal kind. Each row becomes a WAddress of its data and
        // type strings.
        Cursor postal = cr.query(ContactMethods.CONTENT_URI, null, ContactMethods.PERSON_ID
                + " = ? AND " + ContactMethodsColumns.KIND + " = ?", new String[] { contactId,
                ContactMethods.CONTENT_POSTAL_ITEM_TYPE }, null);
        while (postal.moveToNext()) {
            String address = postal.getString(postal.getColumnIndex(ContactMethodsColumns.DATA));

            String type = postal.getString(postal.getColumnIndex(ContactMethodsColumns.TYPE));

            addresses.add(new WAddress(address, type));
        }
        postal.close();
        return addresses;
    }

    /**
     * Unlike the other list getters, this returns null rather than an empty list, so callers must
     * check for null.
     */
    @Override
    public ArrayList getContactGroup(String contactId) {
        /* group is not supported in sdk4 */
        return null;
    }

    @Override
    public ArrayList getContactNotes(String contactId) {
        ArrayList<WNote> notes = new ArrayList<WNote>();

        // Reads the notes column of the matching people row. Unlike getContactById, it keeps only
        // non-blank notes, so a contact without notes yields an empty list.
        Cursor note = cr.query(People.CONTENT_URI, null, People._ID + "=?",
                new String[] { contactId }, null);
        while (note.moveToNext()) {
            WNote noteStr = new WNote(note.getString(note.getColumnIndex(People.NOTES)));
            if (noteStr != null && !StringUtil.isBlank(noteStr.getNote())) {
                notes.add(noteStr);
            }
        }
        note.close();
        return notes;
    }

    @Override
    public WOrganization getContactOrg(String contactId) {
        WOrganization wOrg = new WOrganization();

        Cursor organizations = cr.query(Organizations.CONTENT_URI, null, Organizations.PERSON_ID
                + " = ?", new String[] { contactId }, null);

        // Only the first organization row is read; any others are ignored.
        if (organizations.moveToFirst()) {
            String organization = organizations.getString(organizations
                    .getColumnIndex(Organizations.COMPANY));
            String orgpost = organizations
                    .getString(organizations.getColumnIndex(Organizations.TITLE));
            // A title with no company is dropped too. The method then returns an empty
            // WOrganization, never null.
            if (organization != null && organization.length() > 0) {
                wOrg.setOrganization(organization);
                wOrg.setOrgpsot(orgpost);
            }
        }
        organizations.close();

        return wOrg;
    }

    @Override
    public ArrayList getEmailAddresses(String contactId) {
        ArrayList emails = new ArrayList();
        // The email-specific URI already limits rows to email entries, so no kind filter is added.
        // Every row becomes a WEmail of its data and type.
        Cursor email = cr.query(ContactMethods.CONTENT_EMAIL_URI, null, ContactMethods.PERSON_ID
                + " = ?", new String[] { contactId }, null);
        while (email.moveToNext()) {
            WEmail wEmail = new WEmail(email.getString(email.getColumnIndex(ContactMethodsColumns.DATA)),
                    email.getString(email
                            .getColumnIndex(ContactMethodsColumns.TYPE)));
            emails.add(wEmail);
        }
        email.close();
        return emails;
    }

    @Override
    public ArrayList getIM(String contactId) {
        ArrayList ims = new ArrayList();

        Cursor im = cr.query(ContactMethods.CONTENT_URI, null, ContactMethods.PERSON_ID
                + " = ? AND " + ContactMethodsColumns.KIND + " = ?", new String[] { contactId,
                ContactMethods.CONTENT_IM_ITEM_TYPE }, null);
        // Only the first IM row is used, and it is kept only if its data is non-empty, so the list
        // holds at most one entry.
        if (im.moveToFirst()) {
            String imstr = im.getString(im.getColumnIndex(ContactMethodsColumns.DATA));
            String type = im.getString(im.getColumnIndex(ContactMethodsColumns.TYPE));
            if (imstr.length() > 0) {
                WIM wIm = new WIM(imstr, type);
                ims.add(wIm);
            }
        }
        im.close();
        return ims;
    }

    @Override
    public ArrayList getPhoneNumbers(String contactId) {
        String number;
        ArrayList numList = new ArrayList();
        Cursor numberInfo = cr.query(Phones.CONTENT_URI, null, Phones.PERSON_ID + " = ?",
                new String[] { contactId }, null);
        // Each phone row of the person becomes a WPhone of its raw number text and integer type
        // code, in provider order.
        while (numberInfo.moveToNext()) {
            number = numberInfo.getString(numberInfo.getColumnIndex(Phones.NUMBER));
            int typeCode = numberInfo.getInt(numberInfo
                    .getColumnIndex(Phones.TYPE));
            WPhone phone = new WPhone(number, typeCode);
            numList.add(phone);
        }
        numberInfo.close();
        return numList;
    }

    @Override
    public ArrayList getPhoneNumbersByName(String displayName) {
        String number;
        ArrayList numList = new ArrayList();
        Cursor numberInfo = cr.query(Phones.CONTENT_URI, null, Phones.DISPLAY_NAME + " = ?",
                new String[] { displayName }, null);
        while (numberInfo.moveToNext()) {
            // Dashes are stripped, e.g. 555-0100 becomes 5550100, whereas getPhoneNumbers keeps
            // the raw text. Matching is exact on display name, so the numbers of several people
            // who share a name land in one list.
            number = numberInfo.getString(numberInfo.getColumnIndex(Phones.NUMBER)).replaceAll(
                    "-", "");
            int typeCode = numberInfo.getInt(numberInfo
                    .getColumnIndex(Phones.TYPE));
            WPhone phone = new WPhone(number, typeCode);
            numList.add(phone);
        }
        numberInfo.close();
        return numList;
    }

    @Override
    public void deleteLocalContact(String contactId) {
        // This deletes the person row through the old provider using the person id.
        cr.delete(People.CONTENT_URI, People._ID + "=?",
                new String[] { contactId });
    }

    /**
     * Returns the phones-table column that links a phone row to its person: a column name, not an
     * id value.
     */
    @Override
    public String getContactId() {
        return (Phones.PERSON_ID);
    }

    /**
     * The id and display name columns named here come from People, while the number column comes
     * from Phones.
     */
    @Override
    public String getPhoneIdColumnName() {
        return People._ID;
    }

    @Override
    public String getPhoneNumberColumnName() {
        return Phones.NUMBER;
    }

    @Override
    public String getPhoneDisplayNameColumnName() {
        return People.DISPLAY_NAME;
    }

    // 返回按会话分组的短信列表
    @Override
    public Cursor getLocalSessionItemList() {
        Uri uri = Uri.parse("content://sms/");
        // The selection closes the parenthesis the SMS provider puts around the WHERE text and
        // then appends group by thread_id. 1=1 keeps that WHERE clause valid. The result has one
        // row per thread, ordered newest first.
        return cr.query(uri, null, "1=1) group by (thread_id", null, " date DESC");
    }

    // 对没有读取的会话进行统计
    @Override
    public Cursor getLocalSessionUnReadCount() {
        Uri uri = Uri.parse("content://sms/");
        // The same parenthesis trick groups unread rows, read='0', by thread and returns an unread
        // count with each thread id. Threads with no unread messages produce no row.
        return cr.query(uri, new String[] { " count(*) as unread ,thread_id " }, "read='0') group by (thread_id",
                null, " date DESC");
    }

    @Override
    public void delSmsSessionByNumber(String number) {
        try {
            Uri uri = Uri.parse("content://sms");
            // Matches the number as given or with +86 prepended, e.g. 5550100 also matches
            // +865550100. Any exception is caught and ignored, so the caller gets no sign of a
            // failed delete.
            cr.delete(uri, " (address = ? OR address = ?)", new String[] { number, "+86" + number });
        } catch (Exception e) {
        }
    }
}
