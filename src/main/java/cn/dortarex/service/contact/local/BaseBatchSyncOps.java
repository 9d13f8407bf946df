package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.cache.model.source.RecordUpdateFacade;
import cn.dortarex.app.sync.batch.ListSink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Batch sink that writes added and updated lists straight through to the record store and deletes
 * removed entries by key.
 */
final class BaseBatchSyncOps implements ListSink {
    private RecordUpdateFacade contactUpdate;

    public BaseBatchSyncOps(RecordUpdate recordUpdate) {
        contactUpdate = new RecordUpdateFacade(recordUpdate);
    }

    @Override
    public void syncAdd(List changes) {
        contactUpdate.updateRecords(changes);
    }

    @Override
    public void syncRemove(List keys) {
        // Removals arrive as Contact objects, but the store syncs by key, so each one is reduced
        // to its key first; a non-Contact element throws ClassCastException.
        List entityKeys = new ArrayList();
        Iterator i = keys.iterator();
        while(i.hasNext())
            entityKeys.add(((Contact) i.next()).getKey());
        contactUpdate.syncKeys(entityKeys);
    }

    @Override
    public void syncUpdate(List changes) {
        // Updates are written exactly the same way as adds.
        contactUpdate.updateRecords(changes);
    }
}
