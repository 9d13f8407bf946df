/*
 * Handler behind MessageCenter that fans every message out. The optional listener sees the message
 * first. Then each non-null handler in the center's list gets its own copy.
 */
package cn.dortarex.base.action.message;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class CenterHandler extends Handler
{
    final MessageCenter center;
    
    CenterHandler(MessageCenter center)
    {
        this.center = center;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        if (center.listener != null)
        {
            center.listener.onMessage(msg);
        }
        
        Iterator it = center.handlers.iterator();
        while (it.hasNext())
        {
            Handler handler = (Handler)it.next();
            if (handler != null)
            {
                // Each handler needs its own copy, because one Message instance cannot be queued
                // twice and msg is recycled after this dispatch returns.
                Message m = Message.obtain(msg);
                handler.sendMessage(m);
            }
        }
    }
}
