package cn.dortarex.service.contact.local;

/**
 * Runs a full call-record sync off the caller's thread, under the service's shared lock.
 */
class CallRecordSyncThread extends Thread
{

    @Override
    public void run()
    {
        service.callRecordSync();
    }

    final LocalService service;

    CallRecordSyncThread(LocalService service, String name)
    {
        super(name);
        this.service = service;
    }
}
