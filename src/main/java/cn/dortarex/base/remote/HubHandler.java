/*
 * Handler that moves received Remote objects onto its own Looper thread and hands them to
 * RemoteHub.onRemoteReceived.
 */
package cn.dortarex.base.remote;

import android.os.Handler;
import android.os.Message;

import cn.dortarex.service.Remote;

class HubHandler extends Handler
{
    static final int REMOTE_RECEIVED = 0x0;
    
    final RemoteHub hub;
    
    HubHandler(RemoteHub hub)
    {
        this.hub = hub;
    }
    
    public void handleMessage(Message msg)
    {
        
        switch (msg.what)
        {
            // The only code handled; msg.obj must be a Remote or the cast fails.
            case REMOTE_RECEIVED :
                hub.onRemoteReceived((Remote)msg.obj);
                break;
            default :
                break;
        }
        
    }
}
