package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.cache.model.source.RecordUpdateFacade;
import cn.dortarex.app.sync.batch.EntitySink;

/**
 * Per-entity sink: each add, update or remove goes to the record store on its own.
 */
final class BaseSyncOps implements EntitySink {
    private RecordUpdateFacade contactUpdate;

    public BaseSyncOps(RecordUpdate recordUpdate) {
        contactUpdate = new RecordUpdateFacade(recordUpdate);
    }

    @Override
    public void syncAdd(Contact add) {
        contactUpdate.updateRecord(add);
    }

    @Override
    public void syncRemove(Contact remove) {
        // Removal needs only the key, so the rest of the Contact is ignored.
        contactUpdate.deleteRecord(remove.getKey());
    }

    /**
     * This sink does no batching of its own, so the batching switch is ignored.
     */
    @Override
    public void syncState(boolean batching) {

    }

    @Override
    public void syncUpdate(Contact change) {
        contactUpdate.updateRecord(change);
    }
}
