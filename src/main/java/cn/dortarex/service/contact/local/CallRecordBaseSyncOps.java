package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.cache.model.source.RecordUpdateFacade;
import cn.dortarex.app.sync.batch.RecordSink;

/**
 * Per-record sink for call records; each change is applied to the store on its own.
 */
final class CallRecordBaseSyncOps implements RecordSink {
    private RecordUpdateFacade contactUpdate;

    public CallRecordBaseSyncOps(RecordUpdate recordUpdate) {
        contactUpdate = new RecordUpdateFacade(recordUpdate);
    }

    @Override
    public void syncAdd(PageRequest add) {
        contactUpdate.updateRecord(add);
    }

    @Override
    public void syncRemove(PageRequest remove) {
        contactUpdate.deleteRecord(remove.getKey());
    }

    @Override
    public void syncState(boolean state) {

    }

    @Override
    public void syncUpdate(PageRequest change) {
        contactUpdate.updateRecord(change);
    }
}
