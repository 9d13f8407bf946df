package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.service.contact.ServiceBaseObserver;

import java.util.Set;

/**
 * Works out the numbers added during a batch by diffing the type-0 key set taken at batch start
 * against the set at batch end.
 */
class CallRecordSyncOpsOfPhone extends CallRecordDecorSyncOps {
    private Set phones;
    private ServiceBaseObserver observer;
    private RecordQuery contactQuery;

    public CallRecordSyncOpsOfPhone(ServiceBaseObserver observer, RecordQuery contactQuery) {
        this.observer = observer;
        this.contactQuery = contactQuery;
    }

    @Override
    public void syncState(boolean batching) {
        Set added;
        if(batching) {
            // The snapshot taken at batch start is kept until the matching end call.
            phones = contactQuery.keysForType(0);
        } else {
            added = contactQuery.keysForType(0);
            // Without a start snapshot the whole current set is reported; a null current set is
            // passed through as null.
            if(added != null && phones != null) {
                added.removeAll(phones);
            }
            observer.onPhoneAdd(added);
        }
    }


}
