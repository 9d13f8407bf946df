package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.cache.model.source.RecordUpdateFacade;
import cn.dortarex.app.sync.batch.ListCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Call-record counterpart of the contact batch sink, working on PageRequest entries rather than
 * Contact.
 */
final class CallRecordBaseBatchSyncOps implements ListCallback {
    private RecordUpdateFacade contactUpdate;

    public CallRecordBaseBatchSyncOps(RecordUpdate recordUpdate) {
        contactUpdate = new RecordUpdateFacade(recordUpdate);
    }
    @Override
    public void syncUpdate(List changes) {
        contactUpdate.updateRecords(changes);
    }

    @Override
    public void syncAdd(List changes) {
        contactUpdate.updateRecords(changes);
    }

    @Override
    public void syncRemove(List keys) {
        // Removals are reduced to their keys before the store sync; each element must be a
        // PageRequest.
        List entityKeys = new ArrayList();
        Iterator i = keys.iterator();
        while(i.hasNext())
            entityKeys.add(((PageRequest) i.next()).getKey());
        contactUpdate.syncKeys(entityKeys);
    }


}
