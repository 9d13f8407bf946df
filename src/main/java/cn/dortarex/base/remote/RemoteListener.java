/*
 * Base for objects that want Remote callbacks. bind(true) registers a fresh WeakHandler with
 * RemoteManager, and bind(false) removes it. Deliveries go through deliverRemote to onRemote.
 */
package cn.dortarex.base.remote;

import android.os.Handler;

import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.service.Remote;

public abstract class RemoteListener
{
    private Handler handler;
    
    public void bind(boolean bind)
    {
        // Any previous handler is unregistered first, so calling bind(true) twice never leaves two
        // handlers registered.
        if (handler != null)
        {
            RemoteManager.getInstance().removeHandler(handler);
            handler = null;
        }
        
        if (bind)
        {
            handler = new WeakHandler(this);
            RemoteManager.getInstance().addHandler(handler);
        }
    }
    
    void deliverRemote(Handler h, Remote r)
    {
        // Messages already queued on a replaced or removed handler still arrive; this check drops
        // them so onRemote only sees the current registration.
        boolean correctSource = h == handler;
        
        if (correctSource)
        {
            onRemote(r);
        }
    }
    
    public abstract void onRemote(Remote remote);
}
