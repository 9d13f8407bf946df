package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.sync.batch.RecordSink;

/**
 * No-op base for per-record call sinks; subclasses override only what they use.
 */
public class CallRecordDecorSyncOps implements RecordSink
{

    public CallRecordDecorSyncOps()
    {
    }

    @Override
    public void syncAdd(PageRequest add)
    {
    }

    @Override
    public void syncRemove(PageRequest remove)
    {
    }

    @Override
    public void syncState(boolean batching)
    {
    }

    @Override
    public void syncUpdate(PageRequest change)
    {
    }
}
