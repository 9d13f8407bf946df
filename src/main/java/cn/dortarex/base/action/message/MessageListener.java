/*
 * Callback that gets each message from MessageCenter before the handlers do.
 */
package cn.dortarex.base.action.message;

import android.os.Message;

public interface MessageListener
{
    
    public void onMessage(Message msg);
    
}
