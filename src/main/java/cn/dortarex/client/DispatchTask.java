/*
 * Runnable that carries one received packet into ResponseDispatcher's pool, where run calls
 * dispatchResponse on a worker thread.
 */
package cn.dortarex.client;

import cn.dortarex.net.client.packet.InPacket;

class DispatchTask implements Runnable {
    final ResponseDispatcher dispatcher;
    private final InPacket packet;

    DispatchTask(ResponseDispatcher dispatcher, InPacket response) {
        this.dispatcher = dispatcher;
        this.packet = response;
    }
    @Override
    public void run() {
        dispatcher.dispatchResponse(packet);
    }
}
