/*
 * Abstract command, chosen by an integer code and run against a Remote.
 */
package cn.dortarex.base.action;

import cn.dortarex.service.Remote;

/**
 * 
 * action for a remote
 * 
 */
public abstract class Action
{
    
    public abstract int what();
    
    public abstract void execute(Remote remote);
    
}
