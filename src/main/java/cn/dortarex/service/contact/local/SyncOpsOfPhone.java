package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.service.contact.ServiceBaseObserver;

import java.util.Set;

/**
 * Diffs the type-0 key set before and after a batch and reports the keys added in between.
 */
class SyncOpsOfPhone extends DecorSyncOps {
    private Set phones;
    private ServiceBaseObserver observer;
    private RecordQuery contactQuery;

    public SyncOpsOfPhone(ServiceBaseObserver so, RecordQuery cq) {
        observer = so;
        contactQuery = cq;
    }

    @Override
    public void syncState(boolean batching) {
        Set added;
        if (batching) {
            phones = contactQuery.keysForType(0);
        } else {
            added = contactQuery.keysForType(0);
            // With no start snapshot, the full current set is reported; a null current set is
            // passed on as null.
            if (added != null && phones != null) {
                added.removeAll(phones);
            }

            observer.onPhoneAdd(added);
        }
    }
}
