package cn.dortarex.service.contact.local;

import java.util.List;

/**
 * Spell-side batch decorator; it currently does nothing with added contacts.
 */
final class BatchSyncOpsOfSpell extends DecorBatchSyncOps {

    public BatchSyncOpsOfSpell() {

    }

    @Override
    public void syncAdd(List changes) {
    }
}
