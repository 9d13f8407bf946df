/*
 * Links ResponseDispatcher to the client's channel callback: before a completed packet is
 * processed its request timeout is cancelled, and afterwards its request is taken, both keyed by
 * packet id and only when isPreProcessSuccess holds.
 */
package cn.dortarex.client;

import cn.dortarex.net.client.packet.InPacket;

import com.android.external.base.util.Logger;

class ResponseListener implements ResponseDispatcher.Listener {
    final ConnectionManager client;

    ResponseListener(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public void onPreProcess(InPacket response) {
        Logger.logTagged("ECPClient", "onPreProcess::seq ==" + response.getSeq());
        //cancel the request's timeout
        if (client.isPreProcessSuccess(response)) {
            client.channelCallback.cancelTimeout(response.getId());
        }
    }

    @Override
    public void onProcessed(InPacket response) {
        Logger.logTagged("ECPClient", "onProcessed::seq ==" + response.getSeq());
        // Delivered for every processed packet, even when isPreProcessSuccess is false.
        client.channelCallback.onResponse2(response);
        if (client.isPreProcessSuccess(response)) {
            client.channelCallback.takeRequest(response.getId());
        }
    }
}
