/*
 * Android Handler whose only handled message, what 0, makes the ConnectionManager run checkRelogin
 * on this handler's thread; other codes are ignored.
 */
package cn.dortarex.client;

import android.os.Handler;
import android.os.Message;

class PrimaryHandler extends Handler {
    final ConnectionManager client;

    PrimaryHandler(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                client.checkRelogin();
                break;
            default:
                break;
        }
    }
}
