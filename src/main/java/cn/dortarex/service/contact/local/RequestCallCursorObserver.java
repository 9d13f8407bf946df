package cn.dortarex.service.contact.local;

import cn.dortarex.app.cache.model.source.CursorObservable;

/**
 * On each throttled cursor change, sends call records past the handler's cursor.
 */
class RequestCallCursorObserver extends CursorObservable.NoopCursorObserver
{

    @Override
    public void onCursorChange(int position)
    {
        handler.trace((new StringBuilder()).append("cursor change cursor#").append(position).toString());
        handler.send(handler.request());
    }

    final LocalService.RequestCallHandler handler;

    RequestCallCursorObserver(LocalService.RequestCallHandler handler)
    {
        super();
        this.handler = handler;
    }
}
