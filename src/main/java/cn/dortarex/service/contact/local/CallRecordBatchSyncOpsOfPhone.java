package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.service.contact.ServiceBaseObserver;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reports the lookup keys of added call records that have no type-0 entry in the query yet.
 */
final class CallRecordBatchSyncOpsOfPhone extends CallRecordDecorBatchSyncOps {
    private ServiceBaseObserver observer;
    private RecordQuery contactQuery;

    public CallRecordBatchSyncOpsOfPhone(ServiceBaseObserver so, RecordQuery cq) {
        observer = so;
        contactQuery = cq;
    }

    @Override
    public void syncAdd(List changes) {
        Set phones = new HashSet();
        Iterator contacts = changes.iterator();
        while(contacts.hasNext()) {
            PageRequest contact = (PageRequest) contacts.next();
            // Each call record carries one number, its lookup key, unlike a contact, which has a
            // list of phones.
            String phone = contact.getLookupKey();
            // The set removes duplicates within the batch, and the query check skips numbers
            // already known.
            if(!phones.contains(phone) && !contactQuery.hasEntry(0, phone))
                phones.add(phone);
        }

        observer.onPhoneAdd(phones);
    }


}
