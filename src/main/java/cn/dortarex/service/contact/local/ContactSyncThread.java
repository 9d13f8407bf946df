package cn.dortarex.service.contact.local;

/**
 * Runs a full contact sync off the caller's thread.
 */
class ContactSyncThread extends Thread
{

    @Override
    public void run()
    {
        service.sync();
    }

    final LocalService service;

    ContactSyncThread(LocalService service, String name)
    {
        super(name);
        this.service = service;
    }
}
