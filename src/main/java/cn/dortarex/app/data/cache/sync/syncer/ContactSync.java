/*
 * Contract for syncing contacts: key lookup, counts, loading cached contacts by key, sending or
 * queuing saves, and a final flush.
 */
package cn.dortarex.app.data.cache.sync.syncer;

import cn.dortarex.app.cache.model.Contact;

import java.util.List;
import java.util.Map;

public interface ContactSync {
	public String getContactKey(Contact contact);

	public Map getCounts();

	public void updateContact(String serverKey, Contact contact);

	public void loadContacts(List serverKeys);

	public void saveContact(boolean existsAtServer, Contact contact);

	public void flush();
}
