/*
 * Connects a RemoteChannel to in-app Handlers. The channel's onReceive callback posts each Remote
 * to a HubHandler. The HubHandler then calls onRemoteReceived, which runs the subclass filter and
 * sends a fresh Message, with what taken from the Remote, to a snapshot of every registered
 * handler. Outgoing traffic goes straight through send. Bind changes go to the BindListeners.
 */
package cn.dortarex.base.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.dortarex.service.Remote;
import cn.dortarex.service.RemoteChannel;

import com.android.external.base.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RemoteHub implements RemoteChannel.IExchange
{
    
    /**
     * Built once by the subclass and used for both sending and the cached lookup.
     */
    private final RemoteChannel channel;
    
    /**
     * Guarded by its own monitor, because handlers can be added or removed from other threads
     * while delivery is running.
     */
    private List handlers;
    
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * hub, so received remotes are handled on that thread.
     */
    private Handler handler = new HubHandler(this);
    
    private List bindListeners = new ArrayList();
    
    protected RemoteHub(Context context)
    {
        // createChannel is called from this constructor, so a subclass override runs before the
        // subclass's own field initializers.
        channel = createChannel(context);
        // From here on the channel calls back onReceive and onBind on this hub.
        channel.setIExchange(this);
        handlers = new ArrayList();
    }
    
    /**
     * copies the handler list under its lock
     */
    private List snapshotHandlers()
    {
        synchronized (handlers)
        {
            List newHandlers = new ArrayList(handlers);
            return newHandlers;
        }
    }
    
    public abstract RemoteChannel createChannel(Context context);
    
    public void addHandler(Handler handler)
    {
        synchronized (handlers)
        {
            handlers.add(handler);
        }
    }
    
    public void addBindListener(BindListener listener)
    {
        bindListeners.add(listener);
    }
    
    public abstract boolean filterRemote(Remote remote);
    
    public Remote getCached(Remote remote)
    {
        return channel.get(remote);
    }
    
    public void removeHandler(Handler handler)
    {
        synchronized (handlers)
        {
            handlers.remove(handler);
        }
    }
    
    public void removeBindListener(BindListener listener)
    {
        bindListeners.remove(listener);
    }
    
    public boolean send(Remote remote)
    {
        return channel.send(remote);
    }
    
    public void clearSendCache()
    {
        channel.cleanSendCache();
    }
    
    public void notifyHandlers(Remote remote)
    {
        
        // Iterating over a copy lets handlers add or remove themselves during delivery without a
        // ConcurrentModificationException, and keeps the lock short.
        List newHandlers = snapshotHandlers();
        Iterator it = newHandlers.iterator();
        Message msg;
        while (it.hasNext())
        {
            Handler h = (Handler)it.next();
            if (h != null)
            {
                // A new Message per handler, since one Message cannot sit in two queues at once.
                msg = new Message();
                msg.what = remote.getWhat();
                msg.obj = remote;
                h.sendMessage(msg);
            }
        }
    }
    
    @Override
    public void onBind(boolean bound)
    {
        for (Iterator it = bindListeners.iterator(); it.hasNext(); )
        {
            ((BindListener)it.next()).onBind(bound);
        }
    }
    
    final void onRemoteReceived(Remote remote)
    {
        
        if (remote == null)
        {
            return;
        }
        
        // filterRemote's return value is ignored, so every non-null remote still reaches
        // notifyHandlers.
        Logger.logEcp("_receiver::UI recive data from coreservice");
        // the filter result does not stop the delivery
        filterRemote(remote);
        
        notifyHandlers(remote);
        
    }
    
    @Override
    public void onReceive(Remote remote)
    {
        // Can be called on the channel's thread; queuing to HubHandler defers the work to the
        // hub's Looper thread.
        Message msg = Message.obtain();
        msg.what = HubHandler.REMOTE_RECEIVED;
        msg.obj = remote;
        handler.sendMessage(msg);
    }
    
}
