/*
 * Abstract TaskRunner that starts a task for a Message on a pool chosen from ExecutorManager.
 * Results are routed to MessageCenter, and each returned task id is recorded under the message's
 * what code.
 */
package cn.dortarex.base.action.message;

import android.content.Context;
import android.os.Message;

import cn.dortarex.base.cache.ExecutorManager;

import com.android.external.base.core.task.TaskHost;
import com.android.external.base.core.task.TaskRunner;
import com.android.external.base.core.task.ThreadPoolTaskExecutor;

import java.util.HashMap;

public abstract class MessageResolver extends TaskRunner
{
    /**
     * Maps msg.what to the last task id started for it; a repeated what overwrites the earlier id.
     */
    private HashMap results = new HashMap();
    
    public MessageResolver(Context context)
    {
        this.context = context;
        results.clear();
    }
    
    public String resolveMessage(Message msg, Context context,
        TaskHost host, int normalPriority, int backgroundPriority)
    {
        if (msg == null)
        {
            return null;
        }
        this.context = context;
        // Task results are delivered to the MessageCenter singleton, which fans them out to its
        // listeners.
        this.handler = MessageCenter.getInstance();
        ThreadPoolTaskExecutor executor;
        // Only the value 1 selects the secondary executor; 0, 2 or any other value uses the
        // primary one.
        if (backgroundPriority == 1)
        {
            executor =
                ExecutorManager.getInstance().getSecondaryExecutor();
        }
        else
        {
            executor = ExecutorManager.getInstance().getPrimaryExecutor();
        }
        
        String id =
            startTask(msg, this.context, handler, host, normalPriority,
                executor);
        // Recorded only after startTask returns, so a null msg never reaches this map because it
        // returned earlier.
        results.put(msg.what, id);
        return id;
    }
}
