/*
 * Carries a list of records along with a type and an action. toIds turns it into an IdBatch with
 * the same type and action, whose list is filled by each record's addDisplayName.
 */
package cn.dortarex.app.cache.pinyin.notification;

import cn.dortarex.app.cache.model.source.BaseRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactBatch extends TypedNotification{
	private List contacts;
	public List getContacts() {
		return contacts;
	}
	public ContactBatch() {
		super();
	}
	public ContactBatch(List objects,int type,int action) {
		super(type,action);
		contacts = objects;
	}
	public IdBatch toIds()
	{
		// With no record list set, the result is null, not an empty IdBatch.
		if(contacts != null)
		{
			List ids = new ArrayList();
			for (Iterator it = contacts.iterator(); it.hasNext();) {
				// Every element must be a BaseRecord, or the cast throws ClassCastException.
				BaseRecord record = ((BaseRecord)(it.next()));
				record.addDisplayName(ids);
			}
			return new IdBatch(ids,getType(),getAction());
		}
		return null;
	}
	private static final long serialVersionUID = 5053073802130039969L;
	public String toString()
	{
		return super.toString() + " contacts#" + (contacts == null ? 0 : contacts.size());
	}
}
