package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.service.contact.ServiceBaseObserver;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Batch decorator that reports the phone numbers newly introduced by a batch of added contacts.
 */
final class BatchSyncOpsOfPhone extends DecorBatchSyncOps {
    private ServiceBaseObserver observer;
    private RecordQuery contactQuery;

    public BatchSyncOpsOfPhone(ServiceBaseObserver so, RecordQuery cq) {
        observer = so;
        contactQuery = cq;
    }

    @Override
    public void syncAdd(List changes) {
        Set phones = new HashSet();
        Iterator contacts = changes.iterator();
        while(contacts.hasNext()) {
            Contact contact = (Contact) contacts.next();
            Iterator p = contact.getPhones().iterator();
            while(p.hasNext()) {
                String phone = (String) p.next();
                // A number is reported only once per batch and only if the query has no type-0
                // entry for it yet. Example: two contacts both carrying the same new number give
                // one set entry.
                if(!phones.contains(phone) && !contactQuery.hasEntry(0, phone))
                    phones.add(phone);
            }
        }
        // The observer is called even when the set is empty.
        observer.onPhoneAdd(phones);
    }


}
