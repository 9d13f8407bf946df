/*
 * Process-wide singleton that receives task results as a MessageHandler, logs them, and re-posts
 * them to its CenterHandler. That handler then passes each message to the listener and to every
 * handler in the shared list.
 */
package cn.dortarex.base.action.message;

import android.os.Handler;
import android.os.Message;

import com.android.external.base.core.task.MessageHandler;
import com.android.external.base.util.Logger;

import java.util.ArrayList;

public class MessageCenter implements MessageHandler
{
    private static MessageCenter instance = null;
    
    ArrayList handlers = new ArrayList();
    
    Handler handler = new CenterHandler(this);
    
    MessageListener listener;
    
    public static MessageCenter getInstance()
    {
        // Lazy creation is not guarded by a lock, so the first call should come from a single
        // thread.
        if (instance == null)
        {
            instance = new MessageCenter();
        }
        return instance;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        Logger.logDefault("msg::what==" + msg.what);
        Logger.logDefault("msg::obj==" + msg.obj);
        // Posting to CenterHandler moves the fan-out onto the thread whose Looper built that
        // handler.
        handler.sendMessage(msg);
    }
}
