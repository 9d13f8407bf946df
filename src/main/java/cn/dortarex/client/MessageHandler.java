/*
 * Android Handler bound to whatever Looper it was built with; codes 0, 1 and 2 all take the same
 * forwardMessage path, and any other what value is dropped.
 */
package cn.dortarex.client;

import android.os.Handler;
import android.os.Message;

// Hands messages 0 to 2 to the client for processing
class MessageHandler extends Handler {
    final ConnectionManager client;

    MessageHandler(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
                client.forwardMessage(msg);
                break;
            default:
                break;
        }
    }
}
