package cn.dortarex.service.contact.local;

import java.util.List;

/**
 * Spell-side call-record batch decorator; added records are ignored.
 */
final class CallRecordBatchSyncOpsOfSpell extends CallRecordDecorBatchSyncOps {

    public CallRecordBatchSyncOpsOfSpell() {

    }

    @Override
    public void syncAdd(List changes) {

    }

}
