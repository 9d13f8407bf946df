/*
 * Gathers contacts for one sync pass and passes them to an EntitySink. loadContacts collects the
 * cached contact for each key, and saveContact sends a contact to the sink as an add when its flag
 * is true and otherwise queues it. flush hands both lists to a new SyncHelper over the same sink.
 * flush clears neither list, so a second flush passes the same contacts again.
 */
package cn.dortarex.app.data.cache.sync.syncer;

import android.content.Context;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.cache.model.source.RecordQueryFacade;
import cn.dortarex.app.data.cache.sync.SyncHelper;
import cn.dortarex.app.sync.batch.EntitySink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactSyncer implements ContactSync {
	private List loadedContacts;
	private List pendingContacts;
	private Context context;
	private RecordQueryFacade queryCache;
	private EntitySink sink;

	public ContactSyncer(Context context, RecordQuery query, EntitySink sync) {
		this.context = context;
		this.queryCache = new RecordQueryFacade(query);
		this.sink = sync;
	}

	@Override
	public String getContactKey(Contact contact) {
		return contact.buildRouteLabel();
	}

	@Override
	public Map getCounts() {
		return this.queryCache.getMapForType(2);
	}

	@Override
	public void updateContact(String serverKey, Contact contact) {
		// The uid is set first so that the update reaching the sink already carries the server
		// key.
		contact.setUid(serverKey);
		sink.syncUpdate(contact);
	}

	@Override
	public void loadContacts(List serverKeys) {
		if (serverKeys != null && !serverKeys.isEmpty()) {
			Iterator iterator = serverKeys.iterator();

			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// A key with no cached contact adds nothing to the list.
				Contact contact = (Contact) this.queryCache.getRecord(key);
				if (contact != null) {
					if (loadedContacts == null)
						loadedContacts = new ArrayList();
					loadedContacts.add(contact);
				}
			}

		}
	}

	@Override
	public void saveContact(boolean notLoaded, Contact contact) {
		if (notLoaded) {
			sink.syncAdd(contact);
		} else {
			if (pendingContacts == null)
				pendingContacts = new ArrayList();
			pendingContacts.add(contact);
		}
	}

	@Override
	public void flush() {
		SyncHelper syncer = new SyncHelper(this.context, sink);
		syncer.applyChanges(loadedContacts, pendingContacts);
	}
}
