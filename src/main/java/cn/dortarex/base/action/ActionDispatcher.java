/*
 * Looks up an Action by integer code through the subclass's get, then runs it either on the
 * calling thread or on the shared executor from ExecutorManager. A null lookup result means an
 * unknown code, and it is silently ignored.
 */
package cn.dortarex.base.action;

import cn.dortarex.base.cache.ExecutorManager;
import cn.dortarex.service.Remote;

public abstract class ActionDispatcher
{
    
    public abstract Action get(int what);
    
    public void execute(int what, Remote remote)
    {
        Action action = get(what);
        
        if (action != null)
        {
            action.execute(remote);
        }
    }
    
    /**
     * Posts the action and its remote to the executor, so execute runs on a pool thread and this
     * call returns at once.
     */
    public void executeBackgroud(int what, Remote remote)
    {
        Action action = get(what);
        
        if (action != null)
        {
            BackgroundAction act =
                new BackgroundAction(this, action, remote);
            ExecutorManager.getInstance().getExecutor().post(act);
        }
    }
    
}
