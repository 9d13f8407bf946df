/*
 * Handler that holds its RemoteListener weakly, so a registration left in RemoteManager does not
 * keep the listener alive.
 */
package cn.dortarex.base.remote;

import android.os.Handler;
import android.os.Message;

import cn.dortarex.service.Remote;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler
{
    private WeakReference listenerRef;
    
    public WeakHandler(RemoteListener listener)
    {
        this.listenerRef = new WeakReference(listener);
    }
    
    public void handleMessage(Message msg)
    {
        RemoteListener listener =
            (RemoteListener)this.listenerRef.get();
        // Once the listener is collected, messages are dropped instead of delivered.
        if (listener != null)
        {
            listener.deliverRemote(this, (Remote)msg.obj);
        }
    }
}
