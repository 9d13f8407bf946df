/*
 * A single dispatcher whose get returns the same forwarding action for any what, so every remote a
 * screen dispatches ends up at RemoteManager.
 */
package cn.dortarex.app.executor;

import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.base.action.Action;
import cn.dortarex.base.action.ActionDispatcher;
import cn.dortarex.service.Remote;

/**
 * UI-side dispatcher of the screens: every remote, whatever its what, is sent to the core service
 * through RemoteManager, which queues it while the service is not bound.
 */
public class RemoteExecutor extends ActionDispatcher
{
    
    private static RemoteExecutor instance;
    
    private final Action sendAction = new Action()
    {
        @Override
        public int what()
        {
            // Not consulted by get, which returns this action whatever what is asked for.
            return 0;
        }
        
        @Override
        public void execute(Remote remote)
        {
            RemoteManager.getInstance().send(remote);
        }
    };
    
    public static synchronized RemoteExecutor getInstance()
    {
        if (instance == null)
        {
            instance = new RemoteExecutor();
        }
        return instance;
    }
    
    @Override
    public Action get(int what)
    {
        return sendAction;
    }
    
}
