package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.service.contact.AbsContactServiceObservable;

/**
 * Once the contact index is ready, re-registers the cursor observer if there is one and sends the
 * first page.
 */
class RequestReadyObserver extends AbsContactServiceObservable.BaseObserver
{

    @Override
    public void onReady(int position)
    {
        // Re-registers with false, unlike the first registration in handle, which passed true.
        if(handler.observer != null)
            query.registerObserver2(handler.observer, false);
        handler.trace("ready");
        handler.send(handler.request());
    }

    private final RecordQuery query;
    final LocalService.RequestHandler handler;

    RequestReadyObserver(LocalService.RequestHandler handler, RecordQuery query)
    {
        super();
        this.handler = handler;
        this.query = query;
    }
}
