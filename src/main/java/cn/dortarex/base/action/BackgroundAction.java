/*
 * Runnable that carries an Action and its Remote onto an executor thread, logs a line, then calls
 * execute there.
 */
package cn.dortarex.base.action;

import cn.dortarex.service.Remote;

import com.android.external.base.util.Logger;

class BackgroundAction implements Runnable
{
    
    private final Action action;
    
    private final Remote remote;
    
    final ActionDispatcher dispatcher;
    
    BackgroundAction(ActionDispatcher dispatcher, Action action,
        Remote remote)
    {
        this.dispatcher = dispatcher;
        this.action = action;
        this.remote = remote;
    }
    
    @Override
    public void run()
    {
        Logger.logEcp("action backgroud run");
        // Runs on the executor thread, so the action must not touch views directly.
        action.execute(remote);
    }
    
}
