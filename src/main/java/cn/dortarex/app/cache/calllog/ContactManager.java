/*
 * Reads and edits the device contacts through the Android contacts provider and hands the results
 * to a CallListener. A listing queries the aggregate Contacts table and builds each Contact with
 * extra queries for its photo data version and its phone rows. Each Contact then passes through
 * BatchingCallback, which drops those a filter accepts and forwards the rest in pinyin-filled
 * batches. The insert and update methods write raw contact and data rows, then re-read the
 * affected aggregate contacts through the same listing path, so their results are filtered the
 * same way.
 */
package cn.dortarex.app.cache.calllog;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import cn.dortarex.app.pinyin.PinyinFiller;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.service.core.Core;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactManager {
	private Context context;
	/**
	 * Shared by every default listing. anyMatch stops at the first filter that returns true, so a
	 * contact that PhoneNormalizer rejects for having no usable phone never reaches
	 * DefaultNameFiller.
	 */
	private static List defaultMatchers = createDefaultMatchers();

	public ContactManager(Context context) {
		// A null context is stored as null.
		this.context = context == null ? null : context.getApplicationContext();
	}
	
	/**
	 * Returns the first contact of a listing restricted to one id, or null when the query fails or
	 * the default filters drop it. For example, a contact whose phones all normalize to empty
	 * yields null.
	 */
	public Contact findContact(String contactId) {
		final CollectingCallback cb = new CollectingCallback();
		try {
			listContacts(contactId, cb);
		} catch (OperationException e) {
			e.printStackTrace();
		}
		List contacts = cb.contacts;
		if (contacts == null || contacts.size() == 0)
			return null;
		else
			return (Contact) contacts.get(0);
	}
	
	/**
	 * Resolves the contact's current aggregate id from its stored row id and lookup key; the row
	 * id must parse as a long.
	 */
	public String lookupIdFor(Contact contact) {
		if (contact == null)
			return null;
		else
			return lookupContactId(contact.getRowId(), contact.getLookup());
	}
	
	public void listContacts(CallListener callback) throws OperationException {
		listContacts(null, callback);
	}
	public void listContacts(String contactId, CallListener callback) throws OperationException {
		listContacts(contactId, callback, defaultMatchers);
	}
		
	public void listContacts(String contactId, CallListener callback, List filters) throws OperationException {
		final BatchingCallback cb = new BatchingCallback(callback, filters);
		queryContacts(contactId, cb);
	}

	/**
	 * Keys contacts by row id. Each entry of contactNumbers whose resolved id matches a key is
	 * removed from contactNumbers, added to dustbinContactList together with the matched contact
	 * (entry first), and taken out of the map; contacts then keeps only the unmatched ones.
	 * Example: contacts 5 and 7 with contactNumbers [A→5, B→9] leaves contactNumbers [B], dustbin
	 * [A, contact 5] and contacts [contact 7].
	 */
	public void mergeDuplicates(List contactNumbers, List contacts, List dustbinContactList) {
		if (contactNumbers == null || contactNumbers.isEmpty() || contacts == null || contacts.isEmpty())
			return;
		final Map m = new HashMap();
		for (Iterator i = contacts.iterator(); i.hasNext();) {
			final Contact contact = (Contact) i.next();
			m.put(contact.getRowId(), contact);
		}
		// i advances only when nothing was removed, because a removal shifts the next entry into
		// slot i. The loop ends early once every contact is matched.
		for (int i=0;i<contactNumbers.size() && !m.isEmpty();) {
			final Contact contact = (Contact) contactNumbers.get(i);
			final String lookupId = lookupIdFor(contact);
			Contact stale = null;
			if (lookupId != null) {
				// After removal, a later entry resolving to the same id finds nothing and stays in
				// the list.
				stale = (Contact) m.remove(lookupId);
			}
			if (stale != null) {
				contactNumbers.remove(i);
			} else {
				++i;
			}
			if (stale != null) {
				dustbinContactList.add(contact);
				dustbinContactList.add(stale);
			}
		}
		if (contacts.size() != m.size()) {
			contacts.retainAll(m.values());
		}
	}


	
	/**
	 * Inserts a new raw contact from the lookup and returns it re-read as an aggregate contact.
	 * Returns null on null input, an empty photo id, a failed insert, or when the listing filters
	 * the new contact out.
	 */
	public Contact findContactByLookup(Contact lookup) {
		if (lookup == null)
			return null;
		// Runs the name filler first so a lookup without a display name takes its first phone as
		// display name.
		final DefaultNameFiller names = new DefaultNameFiller();
		names.accept(lookup);
        String photoId = lookup.getPhotoId();
        if (TextUtils.isEmpty(photoId)) {
        	return null;
        }
		// The photo id value is written as the new contact's display name, and the lookup's phones
		// become its phone rows.
		final String rawId = insertContact(photoId, lookup.getPhones());
		String contactId = null;
		Contact contact = null;
		if (rawId != null) {
			contactId = rawToContactId(rawId);
			if (contactId != null) {
				contact = findContact(contactId);
			}
		}
		return contact;
	}
	

	/**
	 * Writes the lookup's photo id value as the name of the contact with the lookup's row id.
	 * Returns that contact's distinct aggregate contacts, re-read through the default listing, or
	 * null when input is missing or no name row could be written.
	 */
	public List updateNameAndList(Contact lookup) {
		if (lookup == null)
			return null;
		final String contactId = lookup.getRowId();
		if (contactId == null)
			return null;
        String photoId = lookup.getPhotoId();
        if (TextUtils.isEmpty(photoId)) {
        	return null;
        }
		List rawIds = loadRawContactIds(contactId);
		String rawId = null;
		if (rawIds != null && rawIds.size() > 0)
			rawId = (String) rawIds.get(0);
		// Rewrites the contact's existing name rows first. Only when none was updated does it
		// insert a name row into the first raw contact.
		if (updateName(contactId, photoId) == 0 && (rawId == null || !insertName(rawId, photoId))) {
            return null;
        }
		rawIds = uniqueContactIds(rawIds);
		List contacts = null;
		Contact contact = null;
		for (Iterator i = rawIds.iterator(); i.hasNext();) {
			final String cid = (String) i.next();
			contact = findContact(cid);
			if (contact != null) {
				if (contacts == null)
					contacts = new ArrayList();
				contacts.add(contact);
			}
		}
		return contacts;
	}
	

	/**
	 * phones[0] is the number to replace and phones[1] its replacement. Stored numbers are
	 * normalized before the exact comparison, while the source is compared as given, so the source
	 * must already be normalized to match. Returns null when no row changed.
	 */
	public List updatePhonesAndList(Contact lookup) {
		if (lookup == null)
			return null;
		final String contactId = lookup.getRowId();
		if (contactId == null)
			return null;
		final List phones = lookup.getPhones();
		if (phones == null || phones.size() < 2)
			return null;
		final String src = (String) phones.get(0);
		final String dest = (String) phones.get(1);
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest))
			return null;
		final List rawIds = loadRawContactIds(contactId);
		final List dataIds = findPhoneDataIds(contactId, src);
		List contacts = null;
		Contact contact = null;
		if (dataIds != null) {
			int count = 0;
			for (Iterator i = dataIds.iterator(); i.hasNext();) {
				final String dataId = (String) i.next();
				count += updatePhoneNumber(dataId, dest);
			}
			if (count == 0) {
				return null;
			}
		} else {
			return null;
		}
		List cids = uniqueContactIds(rawIds);
		for (Iterator i = cids.iterator(); i.hasNext();) {
			final String cid = (String) i.next();
			contact = findContact(cid);
			if (contact != null) {
				if (contacts == null)
					contacts = new ArrayList();
				contacts.add(contact);
			}
		}
		return contacts;
	}
	

	/**
	 * Lists every contact, or only the one with contactId, sorted by display name using locale
	 * collation, then calls onComplete. A failed query becomes OperationException. An exception
	 * while reading ends the listing without onComplete, and the cursor is closed in both cases.
	 */
	private void queryContacts(String contactId, CallListener callback) throws OperationException
	{
		String[] cols = null;
		String selection = null;
		String[] args = null;
		String sort = null;
		cols = new String[] {
				ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.LOOKUP_KEY
		};
		sort = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		selection = null;
		args = null;
		if (contactId != null) {
			selection = ContactsContract.Contacts._ID + " =? ";
			args = new String[] {contactId};
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, cols, selection, args, sort);
		} catch (Exception e) {
			// a failed query is reported below as a missing cursor
		}
		if (c == null)
			throw new OperationException(OperationException.Operation.query, ContactsContract.Contacts.CONTENT_URI);
        // Any returned row sets the contact-permission flag on Core; an empty result leaves it
        // unchanged.
        if (c.getCount()>0){
        	Core.instance().setmContactPermissions(true);
        }
		final Map names = columnIndexMap(c);
		try {
			while (c.moveToNext()) {
				final Contact contact = readContact(c, names);
				if (callback != null) {
					callback.onCall(contact);
				}
			}
			if (callback != null)
				callback.onComplete();		
		} catch (Exception e) {
			// a failed read ends the listing without completion
		} finally {
			if (c != null) {
				c.close();
			}
		}
	
	}


	/**
	 * The provider resolves the lookup URI; the result is null when no contact is found.
	 */
	private String lookupContactId(final String contactId, final String lookup) {
		final ContentResolver cr = context.getContentResolver();
		Uri uri = ContactsContract.Contacts.getLookupUri(Long.parseLong(contactId), lookup);
		Uri contactUri = ContactsContract.Contacts.lookupContact(cr, uri);
		String rc = null;
		if (contactUri != null) {
			rc = Long.toString(ContentUris.parseId(contactUri));
		}
		return rc;
	}
	
	/**
	 * Adds an empty raw contact, then one name row and one phone row per number under its id. The
	 * raw id is returned once the raw contact exists, whatever the data inserts return.
	 */
	private String insertContact(String rawName, List rawNumbers) {
		final ContentResolver cr = context.getContentResolver();
		final ContentValues values = new ContentValues();
		Uri uri = cr.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		if (uri == null) {
			return null;
		}
		final long rawId = ContentUris.parseId(uri);
		final String nameMime = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
		// The ContentValues object is reused, so it is cleared before each row so that no column
		// from the previous row is carried over.
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, nameMime);
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, rawName);
		cr.insert(ContactsContract.Data.CONTENT_URI, values);
		if (rawNumbers != null && rawNumbers.size() != 0) {
			final String phoneMime = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
			for (Iterator i = rawNumbers.iterator(); i.hasNext();) {
				final String number = (String) i.next();
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
				values.put(ContactsContract.Data.MIMETYPE, phoneMime);
				values.put(ContactsContract.Data.DATA1, number);
				// Numbers that StringUtil.isValidPhone accepts are typed mobile; all others are
				// typed home.
				values.put(ContactsContract.Data.DATA2, StringUtil.isValidPhone(number) ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				uri = cr.insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}
		
		return Long.toString(rawId);
	}
	
	/**
	 * DATA1 of a structured name row is its display name; returns true when the provider returned
	 * a row URI.
	 */
	private boolean insertName(String rawId, String newName) {
		final ContentResolver cr = context.getContentResolver();
		final ContentValues values = new ContentValues();
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.Data.DATA1, newName);
		Uri uri = cr.insert(ContactsContract.Data.CONTENT_URI, values);
		return uri != null;
	}
	
	/**
	 * Reads phone rows in cursor order for one contact, or for all contacts when contactId is
	 * null. As a side effect, it stores a parallel list of type labels through setNicknames, so
	 * label i belongs to number i. Rows with a null number are skipped in both lists, and both
	 * lists stay null when no row is found.
	 */
	private List loadPhones(Contact contact, String contactId) {
		String[] cols = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE };

		Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, contactId != null ? ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =? " : null, 
				contactId != null ? new String[] {contactId} : null, null);
		List<String> rc = null;
		List<String> d2s = null;
		if (c != null) {
			try {
				String number;
				String d2;
				final Map c2i = columnIndexMap(c);
				while (c.moveToNext()) {
					number = readPhoneNumber(c, c2i);
					d2 = readPhoneType(c, c2i);
					if (number != null) {
						if (rc == null)
							rc = new ArrayList();
						if (d2s == null)
							d2s = new ArrayList();
						rc.add(number);
						d2s.add(labelForPhoneType(Integer.valueOf(d2)));
					}
				}

			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		contact.setNicknames(d2s);
		return rc;
	}

	/**
	 * Custom and mobile share one label; any unlisted code gets the same label as TYPE_OTHER.
	 */
	private String labelForPhoneType(int intValue) {
		switch (intValue) {
		case Phone.TYPE_CUSTOM:
			return "手机号码";
		case Phone.TYPE_HOME:
			return "住宅电话";
		case Phone.TYPE_MOBILE:
			return "手机号码";
		case Phone.TYPE_WORK:
			return "工作电话";
		case Phone.TYPE_FAX_WORK:
			return "工作传真";
		case Phone.TYPE_FAX_HOME:
			return "家庭传真";
		case Phone.TYPE_OTHER:
			return "其他电话";
		case Phone.TYPE_COMPANY_MAIN:
			return "单位电话";
		case Phone.TYPE_OTHER_FAX:
			return "其他传真";
		}
		return "其他电话";
	}
	private String readPhoneType(Cursor c, Map c2i) {
		return c.getString((Integer) c2i.get(ContactsContract.CommonDataKinds.Phone.TYPE));
	}
	private String readPhoneNumber(Cursor c, Map c2i) {
		return c.getString((Integer) c2i.get(ContactsContract.CommonDataKinds.Phone.NUMBER));
	}

	/**
	 * Returns null when the raw contact is not found or no cursor comes back.
	 */
	private String rawToContactId(String rawId) {
		final String[] cols = new String[] {ContactsContract.RawContacts.CONTACT_ID };
		final Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, cols, ContactsContract.RawContacts._ID + " =? ", 
				new String[] {rawId}, null);
		String rc = null;
		if (c != null) {
			try {
				if (c.moveToNext()) {
					rc = c.getString(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return rc;
	}
	/**
	 * readContact attaches the photo only when this finds a data version for the data row with id
	 * photoId.
	 */
	private String dataVersion(String photoId) {
		final String[] cols = new String[] {ContactsContract.Data.DATA_VERSION};
		final Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, cols, ContactsContract.Data._ID + " =? ", 
				new String[] {photoId}, null);
		String rc = null;
		if (c != null) {
			try {
				if (c.moveToNext()) {
					rc = c.getString(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return rc;
	}
	
	private List loadRawContactIds(String contactId) {
		final String[] cols = new String[] {ContactsContract.RawContacts._ID };
		final Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, cols, ContactsContract.RawContacts.CONTACT_ID + " =? ", 
				new String[] {contactId}, null);
		List rc = null;
		if (c != null) {
			try {
				String rawId = null;
				while (c.moveToNext()) {
					rawId = c.getString(0);
					if (rc == null)
						rc = new ArrayList();
					rc.add(rawId);
				}

			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return rc;
	}
	/**
	 * Returns the ids of the contact's phone rows whose normalized number equals rawNumber, or
	 * null when none match.
	 */
	private List findPhoneDataIds(String contactId, String rawNumber) {
		final String[] cols = new String[] {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER };
		String col = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		final String sel = col + " =? ";
		final Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, sel, 
				new String[] {contactId}, null);
		List rc = null;
		if (c != null) {
			try {
				String number;
				String _id;
				final Map ccm = columnIndexMap(c);
				while (c.moveToNext()) {
					_id = c.getString(((Integer) ccm.get(ContactsContract.CommonDataKinds.Phone._ID)).intValue());
					number = c.getString(((Integer) ccm.get(ContactsContract.CommonDataKinds.Phone.NUMBER)).intValue());
					number = PhoneNormalizer.normalize(number);
					if (TextUtils.isEmpty(number))
						continue;
					if (number.equals(rawNumber)) {
						if (rc == null)
							rc = new ArrayList();
						rc.add(_id);
					}
				}

			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return rc;
	}
	/**
	 * DATA1 is the number column of a phone row; returns the number of rows changed.
	 */
	private int updatePhoneNumber(String dataId, String number) {
		final ContentResolver cr = context.getContentResolver();
		final ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.DATA1, number);
        int updatedCount = cr.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = ? ", new String[] {dataId});

		return updatedCount;
	}
	/**
	 * Matches by contact id, so every name row of the contact is changed; the other name fields are
	 * cleared so the new value is the only one stored.
	 */
	private int updateName(String contactId, String newName) {
		final ContentResolver cr = context.getContentResolver();
		final ContentValues values = new ContentValues();
		String mimeType;
        int updatedCount = 0;
		mimeType = ContactsContract.Data.MIMETYPE;
		values.clear();
		values.put(ContactsContract.Data.DATA1, newName);
		values.put(ContactsContract.Data.DATA3, "");
		values.put(ContactsContract.Data.DATA2, "");
		values.put(ContactsContract.Data.DATA5, "");
        // A result of 0 means the contact has no name row, and updateNameAndList then falls back
        // to inserting one.
        updatedCount = cr.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data.CONTACT_ID + " = ? AND " + mimeType + " = ? ", new String[] {contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});

		return updatedCount;
	}
	/**
	 * Maps raw ids to aggregate ids in order of first appearance, dropping unresolved ids and
	 * duplicates. Example: [11, 12, 13] resolving to [4, 4, unresolved] gives [4]. Returns null
	 * for null input or when nothing resolves.
	 */
	private List uniqueContactIds(List rawIds) {
		if (rawIds == null)
			return null;
		List rc = null;
		String rawId;
		for (Iterator i = rawIds.iterator(); i.hasNext();) {
			rawId = (String) i.next();
			final String cid = rawToContactId(rawId);
			if (cid == null)
				continue;
			if (rc == null)
				rc = new ArrayList();
			else if (rc.contains(cid)) {
				continue;
			}
			rc.add(cid);
		}
		return rc;
	}
	
	/**
	 * Makes one extra query for the photo's data version and, when the row reports a phone number,
	 * one for its phones. The lookup key column is read by its literal name.
	 */
	private Contact readContact(Cursor c, Map names) {
		String _id = c.getString(((Integer) names.get(ContactsContract.Contacts._ID)).intValue());
		String _lk = c.getString(((Integer) names.get("lookup")).intValue());
		String dn = c.getString(((Integer) names.get(ContactsContract.Contacts.DISPLAY_NAME)).intValue());
		String photoId = c.getString(((Integer) names.get(ContactsContract.Contacts.PHOTO_ID)).intValue());
		int hasPhoneNumber = c.getInt(((Integer) names.get(ContactsContract.Contacts.HAS_PHONE_NUMBER)).intValue());
		final Contact contact = new Contact();
		contact.setRowId(_id);
		contact.setLookup(_lk);
		contact.setDisplayName(dn);
		if (photoId != null) {
			String dataVersion = dataVersion(photoId);
			if (dataVersion != null)
				contact.setPhoto(photoId, dataVersion);
		}
		if (hasPhoneNumber != 0) {
			List numbers = loadPhones(contact, _id);
			if (numbers != null) {
				contact.setPhones(numbers);
			}
			// A blank display name falls back to the first phone number.
			if (StringUtil.isBlank(dn) && numbers != null && !numbers.isEmpty()) {
				contact.setDisplayName((String) numbers.get(0));
			}
			
		}
		return contact;
	}

	private static Map columnIndexMap(Cursor c) {
		final Map map = new HashMap();
		String[] colNames = c.getColumnNames();
		if (colNames != null) {
			for (int i=0;i<colNames.length;++i) {
				String colName = colNames[i];
				map.put(colName, c.getColumnIndex(colName));
			}
			return map;
		} else
			return map;
	}

	/**
	 * Drops contacts that any matcher accepts, buffers the rest, fills pinyin for the whole buffer
	 * and forwards it. Example: 250 kept contacts are forwarded as two batches of 100 during the
	 * listing and the last 50 on onComplete.
	 */
	private static final class BatchingCallback implements CallListener 
	{
		private static final int DEFAULT_BATCH_SIZE = 100;
		CallListener delegate;
		List matchers;
		List pending;
		BatchingCallback(CallListener delegate, List matchers) {
			this.delegate = delegate;
			this.matchers = matchers;
		}
		@Override
		public void onComplete() {
			if (delegate != null) {
				flush(true);
				delegate.onComplete();
			}
		}

		@Override
		public void onCall(Contact contact) {
			if (contact == null)
				return;
			// Matchers can change the contact, for example by normalizing its phones, and they run
			// even when there is no delegate.
			if (anyMatch(matchers, contact))
				return;
			if (delegate == null)
				return;
			if (pending == null)
				pending = new ArrayList();
			pending.add(contact);
			flush(false);
		}


		private void flush(boolean flushAll) {
			if (pending != null) {
				if (pending.size() >= DEFAULT_BATCH_SIZE || flushAll) {
					PinyinFiller.fillPinyinAll(pending);
					for (Iterator i = pending.iterator(); i.hasNext();) {
						delegate.onCall((Contact) i.next());
					}
					pending = null;
				}
			}
		}

	}
	private static final class CollectingCallback implements CallListener {

		List contacts;
		@Override
		public void onCall(Contact contact) {
			if (contact != null) {
				if (contacts == null)
					contacts = new ArrayList();
				contacts.add(contact);
			}
		}

		@Override
		public void onComplete() {
			
		}
		
	}
	private static List createDefaultMatchers() {
		final List rc = new ArrayList(2);
		rc.add(new PhoneNormalizer());
		rc.add(new DefaultNameFiller());
		return rc;
	}
	/**
	 * A null or empty filter list keeps every contact.
	 */
	private static boolean anyMatch(List filters, Contact contact) {
		if (filters == null || filters.size() == 0)
			return false;
		for (Iterator i = filters.iterator(); i.hasNext();) {
			final CallFilter filter = (CallFilter) i.next();
			if (filter != null && filter.accept(contact))
				return true;
		}
		return false;
	}
	
	
}
