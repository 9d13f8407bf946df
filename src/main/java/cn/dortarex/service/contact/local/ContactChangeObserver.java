package cn.dortarex.service.contact.local;

import cn.dortarex.app.observer.Observer;

import java.util.List;

/**
 * Forwards observed contact changes to the service, which starts a background sync.
 */
class ContactChangeObserver implements Observer
{

    @Override
    public void onChange(List changes)
    {
        service.onChange(changes);
    }

    final LocalService service;

    ContactChangeObserver(LocalService service)
    {
        super();
        this.service = service;
    }
}
