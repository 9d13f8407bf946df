package cn.dortarex.service.contact.local;

import cn.dortarex.app.sync.batch.ListSink;

import java.util.List;

/**
 * No-op base for contact batch decorators, so subclasses override only what they need.
 */
public class DecorBatchSyncOps implements ListSink
{

    public DecorBatchSyncOps()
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
    public void syncUpdate(List list)
    {
    }
}
