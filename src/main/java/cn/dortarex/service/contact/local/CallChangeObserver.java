package cn.dortarex.service.contact.local;

import cn.dortarex.app.observer.Observer;

import java.util.List;

/**
 * Forwards call-log changes to the service, which starts a background call-record sync.
 */
class CallChangeObserver implements Observer
{

    @Override
    public void onChange(List changes)
    {
        service.onChangeCall(changes);
    }

    final LocalService service;

    CallChangeObserver(LocalService service)
    {
        super();
        this.service = service;
    }
}
