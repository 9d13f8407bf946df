package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.source.CursorObservable;

/**
 * On each throttled cursor change, sends the contact entries after the handler's cursor.
 */
class RequestCursorObserver extends CursorObservable.NoopCursorObserver
{

    @Override
    public void onCursorChange(int position)
    {
        handler.trace((new StringBuilder()).append("cursor change cursor#").append(position).toString());
        handler.send(handler.request());
    }

    final LocalService.RequestHandler handler;

    RequestCursorObserver(LocalService.RequestHandler handler)
    {
        super();
        this.handler = handler;
    }
}
