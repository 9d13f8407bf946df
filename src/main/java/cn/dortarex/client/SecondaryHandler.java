/*
 * Android Handler whose only handled message, what 0, makes the ConnectionManager call sendLogout
 * on this handler's thread; any other code is ignored.
 */
package cn.dortarex.client;

import android.os.Handler;
import android.os.Message;

class SecondaryHandler extends Handler {
    final ConnectionManager client;

    SecondaryHandler(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                client.sendLogout();
                break;
            default:
                break;
        }
    }
}
