/*
 * Runs on the Looper of the thread that creates it and turns message 0 into a user cache refresh
 * on its RemoteManager; other messages are ignored.
 */
package cn.dortarex.app.remote;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    
    final RemoteManager owner;
    
    /**
     * @param manager
     */
    MainHandler(RemoteManager manager) {
        super();
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                owner.scheduledRefresh();
                break;
            }

            default:
                break;
        }
    }

}
