package cn.dortarex.client;

import cn.dortarex.net.client.packet.EcpPacket;

/**
 * Pool work item that passes one received packet back to its dispatcher.
 */
class DispatchTask implements Runnable {
    final ResponseDispatcher dispatcher;
    private final EcpPacket packet;

    DispatchTask(ResponseDispatcher dispatcher, EcpPacket response) {
        this.dispatcher = dispatcher;
        this.packet = response;
    }
    @Override
    public void run() {
        dispatcher.dispatchResponse(packet);
    }
}
