package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.sync.batch.EntitySink;

/**
 * No-op base for per-contact decorators; every callback does nothing.
 */
public class DecorSyncOps implements EntitySink
{

    public DecorSyncOps()
    {
    }

    @Override
    public void syncAdd(Contact add)
    {
    }

    @Override
    public void syncRemove(Contact remove)
    {
    }

    @Override
    public void syncState(boolean batching)
    {
    }

    @Override
    public void syncUpdate(Contact change)
    {
    }
}
