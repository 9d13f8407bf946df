/*
 * Implements the ContactAPI operations against the Android ContactsContract provider and the SMS
 * content provider, through the resolver field cr inherited from the parent. Each contact read
 * starts from a Contacts row, then runs one separate Data query per kind of detail (phones,
 * emails, notes, addresses, IM, organization, groups). Each such query turns its rows into the W*
 * model objects and closes its cursor before returning. Methods that return a Cursor hand it to
 * the caller, who must close it.
 */
package cn.dortarex.model.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import cn.dortarex.util.StringUtil;

import java.util.ArrayList;

public class ContactAPISdk5 extends ContactAPI{ 

	
	
	/**
	 * Deletes every SMS row whose address is the number as given or the same number with a +86
	 * prefix, so "5551234" also removes rows stored under "+865551234"; any exception from the
	 * provider is swallowed and the method returns quietly.
	 */
	@Override
	public void delSmsSessionByNumber(String number)
	{
		try {
			Uri uri = Uri.parse("content://sms");
			cr.delete(uri, " (address = ? OR address = ?)", new String[] {number, "+86" + number});
		} catch (Exception e) {

		}
	}	
	
	
	/**
	 * Removes each raw contact row linked to the given aggregate contact id, using the raw column
	 * name contact_id as the selection.
	 */
	@Override
	public void deleteLocalContact(String conid)
	{
		cr.delete(RawContacts.CONTENT_URI, "contact_id=?", new String[] {conid});			
	}
	
	
	/**
	 * Builds one WAddress per StructuredPostal row of the contact; the raw columns data5, data4,
	 * data7, data8, data9, data10 and data2 are StructuredPostal's POBOX, STREET, CITY, REGION,
	 * POSTCODE, COUNTRY and TYPE.
	 */
	@Override
	public ArrayList getContactAddresses(String contactId)
	{
        ArrayList addressArr = new ArrayList();
		// Get the Address
		String[] selectionArgsAddress = new String[] { contactId, 
				CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
		Cursor thiscur = cr.query(
				ContactsContract.Data.CONTENT_URI, null,
				Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
				selectionArgsAddress, null);

		while (thiscur.moveToNext()) {
			String poBox = thiscur
					.getString(thiscur.getColumnIndex("data5"));
			String street = thiscur.getString(thiscur
					.getColumnIndex("data4"));
			String city = thiscur
					.getString(thiscur.getColumnIndex("data7"));
			String state = thiscur.getString(thiscur
					.getColumnIndex("data8"));
			String postalCode = thiscur.getString(thiscur
					.getColumnIndex("data9"));
			String country = thiscur.getString(thiscur
					.getColumnIndex("data10"));
			String type = thiscur.getString(thiscur
					.getColumnIndex("data2"));

			// WAddress parses type with Integer.valueOf, so a row whose data2 is null or not
			// numeric makes this constructor throw.
			WAddress myAddress = new WAddress(poBox, street, city, state,
					postalCode, country, type);

			addressArr.add(myAddress);

		}

		if (thiscur != null) {
			try
			{
				thiscur.close();
			} catch(Exception e) {}
		}
		
		return addressArr;
	}
	
	
	/**
	 * Returns null when no Contacts row has that _ID, otherwise a contact with every detail kind
	 * loaded; each detail kind costs one more provider query.
	 */
	@Override
	public WContact getContactById(String id)
    {
        WContact contact = null;
        Cursor cursor = cr.query(Contacts.CONTENT_URI, null, 
                Contacts._ID + "=?", new String[]{id}, null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                contact = new WContact();
                contact.setId(id);
                contact.setDisplayName(cursor.getString(cursor.getColumnIndex(
                        Contacts.DISPLAY_NAME)));
                // HAS_PHONE_NUMBER is read as a string and parsed, so "0" skips the phone query
                // and leaves the contact's empty default phone list.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(
                        Contacts.HAS_PHONE_NUMBER))) > 0) {
                    contact.setPhone(getPhoneNumbers(id));
                }
                
                contact.setEmail(getEmailAddresses(id));
                
                // Get Note
                contact.setNotes(getContactNotes(id));
			
    			// Get Address
    			contact.setAddresses(getContactAddresses(id));
    			
    			// Get IM
    			contact.setImAddresses(getIM(id));
    			
    			//Get Org
    			contact.setOrganization(getContactOrg(id));

    			//Get Group
    			contact.setGroup(getContactGroup(id));
             
            }
        }
        
        if (cursor != null) {
			try
			{
				cursor.close();
			} catch(Exception e) {}
        }
        return contact;
    }
	
	
	/**
	 * For each GroupMembership row, data1 holds the group's row id, and a second query on Groups
	 * fetches its title. A WGroup is added only when that group row exists and the id is
	 * non-empty. The inner cursor is closed on every pass, so at most one group cursor is open at
	 * a time.
	 */
	@Override
	public ArrayList getContactGroup(String personid)
	{
		ArrayList groupdArrayList = new ArrayList();
		String[] selectionGroup = new String[] { personid,
				CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
		Cursor groupcursor = cr.query(
                ContactsContract.Data.CONTENT_URI, null,
                Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                selectionGroup, null);
		while (groupcursor.moveToNext())
        {
				String groupId = groupcursor.getString(groupcursor.getColumnIndex("data1"));
				String[] selectionArgs = new String[]{groupId}; 
			
				Cursor c = cr.query(
						ContactsContract.Groups.CONTENT_URI,
						null,    
						ContactsContract.Groups._ID+" = ?",   
						selectionArgs,     
						null);   
				
				if(c.moveToFirst())
				{
					String title = c.getString(c.getColumnIndex(ContactsContract.Groups.TITLE));
					
		            if(groupId!=null && groupId.length()>0)
		            {
		            	WGroup tmp = new WGroup(groupId, title);
		            	groupdArrayList.add(tmp);
		            }
				}
        		if (c != null) {
        			try
        			{
        				c.close();
        			} catch(Exception e) {}
        		                    		
				}
        } 
		if (groupcursor != null) {
    			try
    			{
    				groupcursor.close();
    			} catch(Exception e) {}
    		                    		
		}
		
		return groupdArrayList;
	}
	
	
	/**
	 * Returns a column name, not a value; callers use it to read the contact id column from
	 * Data-based cursors.
	 */
	@Override
	public String getContactId()
	{
		return ContactsContract.Data.CONTACT_ID;
	}
	
	
	/**
	 * Cursor holding only _ID and DISPLAY_NAME for every contact, ordered by name with the
	 * LOCALIZED collation; the caller must close it.
	 */
	@Override
	public Cursor getContactIdAndName()
	{
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String projection[] = new String[] {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME };

		return cr.query(uri, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}
	
	
	/**
	 * Intent that asks the system to let the user pick one entry from Contacts.CONTENT_URI.
	 */
	@Override
	public Intent getContactIntent()
	{
		return new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
	}
	
	
	/**
	 * Lists every contact sorted by localized display name, always filling id and name. names acts
	 * as a set of WContact.PROJECT_* keys that choose which extra details to load, at one query
	 * per key per contact. Unrecognized keys are ignored, a repeated key reruns its query, and
	 * groups are never loaded here. names must not be null, since it is iterated for each row.
	 */
	@Override
	public ArrayList getContactList(String[] names)
	{
		ArrayList contactArrayList = new ArrayList();
		Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null,
				Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				WContact contact = new WContact();
				String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
				contact.setId(contactId);
				contact.setDisplayName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
				for(String tmStr:names)
				{
					if(WContact.PROJECT_NUMBER.equals(tmStr))
					{
						// Same HAS_PHONE_NUMBER check as getContactById, so contacts without
						// numbers skip the phone query.
						if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
							contact.setPhone(getPhoneNumbers(contactId));
						}
					}
					else if(WContact.PROJECT_EMAIL.equals(tmStr))
					{
						contact.setEmail(getEmailAddresses(contactId));
					}
					else if(WContact.PROJECT_NOTE.equals(tmStr))
					{
						contact.setNotes(getContactNotes(contactId));
					}
					else if(WContact.PROJECT_ADDRESS.equals(tmStr))
					{
						contact.setAddresses(getContactAddresses(contactId));
					}
					else if(WContact.PROJECT_IM.equals(tmStr))
					{
						contact.setImAddresses(getIM(contactId));
					}
					else if(WContact.PROJECT_ORG.equals(tmStr))
					{
						contact.setOrganization(getContactOrg(contactId));
					}
				}
				contactArrayList.add(contact);
			}
		}
		if (cursor != null) {
			try
			{
				cursor.close();
			} catch(Exception e) {}
		}
		return contactArrayList;
	}
	
	
	/**
	 * Returns at most one WNote: only the first Note row is read, blank text is dropped, and any
	 * exception leaves the list empty.
	 */
	@Override
	public ArrayList getContactNotes(String id)
	{
		ArrayList notes = new ArrayList();
		Cursor cursor = null;
		 try 
		 {
			  String mSelectionClause = ContactsContract.Data.CONTACT_ID + " = ? AND "+ContactsContract.Data.MIMETYPE + " = ?";
		      String[] mSelectionArgs = { id,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		      cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, mSelectionClause, mSelectionArgs, null);
		      
		      if (cursor != null && cursor.moveToFirst()) 
		      {
				  String note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
				  WNote wnote = new WNote(note);
		          if (wnote != null && !StringUtil.isBlank(wnote.getNote())) 
		          {
		            notes.add(wnote);
		          }            
		      }
		    } 
		    catch (Exception e) { } 
		    finally {

		      if (cursor != null) 
		      {  
			 	 try
			 	 {
			  		cursor.close();
			 	 } catch(Exception e) {}
		      }
		}
	   return notes;
	}
	
	
	/**
	 * Returns null when the contact has no Organization row. Otherwise it returns a WOrganization,
	 * filling organization and orgpsot with the company name and job title only when the company
	 * is non-empty. With a null or empty company the object is still returned, keeping its
	 * empty-string defaults.
	 */
	@Override
	public WOrganization getContactOrg(String personid)
	{
		WOrganization org = null;
		WOrganization tmp = new WOrganization();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "+ContactsContract.Data.MIMETYPE + " = ?";
		String[] params = new String[] { personid, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        if(cursor.moveToFirst()) 
        {
        	final String company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
        	final String orgpost = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
	        if(company!=null && company.length()>0) 
	        {
	        	tmp.setOrganization(company);
	        	tmp.setOrgpsot(orgpost);
	        }
	        org = tmp;
        }
        if(cursor != null)
        {
        	try
        	{
        	cursor.close();
        	} catch(Exception e) {}
        }
        return org;
	}
	
	
	/**
	 * One WEmail per Email row; TYPE is read as a string, and WEmail parses it to an int to pick
	 * its label.
	 */
	@Override
	public ArrayList getEmailAddresses(String id)
    {
        ArrayList emailArr = new ArrayList();
        Cursor cursor = cr.query(CommonDataKinds.Email.CONTENT_URI, null,
                CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id},
                null);
        
        while (cursor.moveToNext()) {
            String emailAddress = cursor.getString(cursor.getColumnIndex(
                    CommonDataKinds.Email.DATA));
            String type = cursor.getString(cursor.getColumnIndex(
                    CommonDataKinds.Email.TYPE));
            emailArr.add(new WEmail(emailAddress, type));
        }
        
		if (cursor != null) {
			try
			{
				cursor.close();
			} catch(Exception e) {}
		}
        
        return emailArr;
    }
	
	
	/**
	 * One WIM per Im row, where data1 is the account address and data2 the type passed to WIM;
	 * rows with an empty address are skipped.
	 */
	@Override
	public ArrayList getIM(String contactId)
	{
		ArrayList imArrayList = new ArrayList();
    	String[] selectionim = new String[] { contactId, 
				CommonDataKinds.Im.CONTENT_ITEM_TYPE};
    	Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                selectionim, null);

		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("data1"));
			String type = cursor.getString(cursor.getColumnIndex("data2"));
			if(name.length()>0)
			{
				imArrayList.add(new WIM(name, type));
			}
		}
		
		if (cursor != null) {
			try
			{
			cursor.close();
			} catch(Exception e) {}
		}

		return imArrayList;
	}
	
	
	/**
	 * Loads the contact with the largest _ID together with all its details; unlike getContactById,
	 * it returns an empty WContact rather than null when there are no contacts.
	 */
	@Override
	public WContact getLastLocalContact()
	{
		WContact contact = new WContact();
		// " LIMIT 1" rides on the sort order string, so where the provider places it into SQL the
		// cursor holds only the row with the highest id.
		Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null,
				Contacts._ID + " DESC"+" LIMIT 1");
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			contact.setId(id);
			contact.setDisplayName(cursor.getString(cursor
					.getColumnIndex(Contacts.DISPLAY_NAME)));
			if (Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
				contact.setPhone(getPhoneNumbers(id));
			}

			contact.setEmail(getEmailAddresses(id));

			// Get Note
			contact.setNotes(getContactNotes(id));

			// Get Address
			contact.setAddresses(getContactAddresses(id));

			// Get IM
			contact.setImAddresses(getIM(id));

			// Get Org
			contact.setOrganization(getContactOrg(id));

			// Get Group
			contact.setGroup(getContactGroup(id));
		}
		if (cursor != null) {
			cursor.close();
		}

		return contact;
	}
	
	
	/**
	 * The selection closes the parenthesis that the provider puts around it, so the clause becomes
	 * WHERE (1=1) group by (thread_id). The cursor thus carries one row per conversation thread,
	 * newest first, and the caller must close it.
	 */
	@Override
	public Cursor getLocalSessionItemList()
	{
		return cr.query(Uri.parse("content://sms/"), 
				null, 
				"1=1"+") group by " +"(thread_id", 
				null,
				" date DESC");
	}
	
	
	/**
	 * Same grouping with read='0': each row gives a thread_id and its count of unread messages,
	 * under the alias unread.
	 */
	@Override
	public Cursor getLocalSessionUnReadCount()
	{
		
		return cr.query(Uri.parse("content://sms/"), 
				new String[]{" count(*) as unread ,thread_id "},
				"read='0'"+") group by " +"(thread_id", 
				null,
				" date DESC");
	}
	
	
	/**
	 * Column-name helpers for callers that build projections for queryPhone or read its cursors.
	 */
	@Override
	public String getPhoneDisplayNameColumnName()
	{
		return Phone.DISPLAY_NAME;
	}
	
	
	@Override
	public String getPhoneIdColumnName()
	{
		return Phone._ID;
	}
	
	
	@Override
	public String getPhoneNumberColumnName()
	{
		return Phone.NUMBER;
	}
	
	
	/**
	 * One WPhone per phone row of the contact, with TYPE read directly as an int.
	 */
	@Override
	public ArrayList getPhoneNumbers(String id)
    {
        ArrayList phoneArr = new ArrayList();
        Cursor cursor = cr.query(CommonDataKinds.Phone.CONTENT_URI, null,
                CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id},
                null);
        
        while (cursor.moveToNext()) {
            String phoneNumber = cursor.getString(cursor.getColumnIndex(
                    CommonDataKinds.Phone.NUMBER));
            int type = cursor.getInt(cursor.getColumnIndex(
                    CommonDataKinds.Phone.TYPE));
            phoneArr.add(new WPhone(phoneNumber, type));
        }
        
        if (cursor != null) {
			try
			{
				cursor.close();
			} catch(Exception e) {}
        }
        
        return phoneArr;
    }
	
	
	/**
	 * Matches Phone rows whose DISPLAY_NAME equals name exactly; hyphens are stripped from each
	 * number, so "010-1234" becomes "0101234".
	 */
	@Override
	public ArrayList getPhoneNumbersByName(String name)
	{
		ArrayList phonesArrayList = new ArrayList();
		Cursor cur = cr.query(
				CommonDataKinds.Phone.CONTENT_URI,
				null,
				CommonDataKinds.Phone.DISPLAY_NAME
						+ " = ?", new String[] { name },
				null);
		while (cur.moveToNext()) {

			String phone = cur
					.getString(cur
							.getColumnIndex(CommonDataKinds.Phone.NUMBER)).replaceAll("-", "");
			int type = cur.getInt(cur
					.getColumnIndex( CommonDataKinds.Phone.TYPE));
			WPhone wPhone = new WPhone(phone, type);	
			phonesArrayList.add(wPhone);
			
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return phonesArrayList;
	}
	
	
	/**  
	 * @see cn.dortarex.model.contacts.ContactAPI#queryPhone(java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor  queryPhone( String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Passes the arguments straight to the Phone content URI; the caller owns and must close
		// the returned cursor.
		return cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				projection, selection, selectionArgs, sortOrder);
	}
	


}
