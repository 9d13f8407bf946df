package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.service.contact.AbsContactServiceObservable;

/**
 * Once the call-record index is ready, re-registers the cursor observer if there is one and sends
 * the first page.
 */
class RequestCallReadyObserver extends AbsContactServiceObservable.BaseObserver
{

    @Override
    public void onReady(int position)
    {
        // The observer is null when ready fired before handle registered it, so there is nothing
        // to re-register.
        if(handler.observer != null)
            query.registerObserver2(handler.observer, false);
        handler.trace("ready");
        handler.send(handler.request());
    }

    private final RecordQuery query;
    final LocalService.RequestCallHandler handler;

    RequestCallReadyObserver(LocalService.RequestCallHandler handler, RecordQuery query)
    {
        super();
        this.handler = handler;
        this.query = query;
    }
}
