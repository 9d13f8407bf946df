package cn.dortarex.service.contact.local;

import cn.dortarex.app.sync.batch.ListCallback;

import java.util.List;

/**
 * No-op base for call-record batch decorators, so subclasses override only the callbacks they
 * need.
 */
public class CallRecordDecorBatchSyncOps implements ListCallback
{

    public CallRecordDecorBatchSyncOps()
    {
    }

    @Override
    public void syncAdd(List changes)
    {
    }

    @Override
    public void syncRemove(List keys)
    {
    }

    @Override
    public void syncUpdate(List changes)
    {
    }
}
