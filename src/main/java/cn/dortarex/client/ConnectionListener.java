/*
 * Translates NioWorker connection callbacks into ConnectionManager calls: received InPacket
 * responses go to the dispatcher, errors and failed connects mark the failing address or drop the
 * channel, and connects, disconnects and idle timeouts are broadcast as ConnectionEvents events.
 * On connect it first has the session resend the pending request to the new address, then resets
 * the reconnect timer.
 */
package cn.dortarex.client;

import cn.dortarex.app.types.ConnectionEvents;
import cn.dortarex.net.client.packet.InPacket;

import com.android.external.base.address.request.Response;
import com.android.external.base.connection.NioWorker;
import com.android.external.base.connection.exception.DecodeException;
import com.android.external.base.util.Logger;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ClosedChannelException;

import org.jboss.netty.channel.ExceptionEvent;

class ConnectionListener implements NioWorker.Listener {

    final ConnectionManager client;

    ConnectionListener(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public void onIdleTimeout() {
        // No answer to the heartbeat is reported as the keep-alive timeout event.
        client.onNetworkEvent(ConnectionEvents.Event.KEEP_ALIVE_TIMEOUT);
    }

    @Override
    public void onDisconnected(NioWorker worker, SocketAddress remoteAddresses) {
        Logger.logTagged("ECPClient", "onDisconnect ===>::");
        // Logout runs before the retry check and the CONN_BROKEN broadcast, so both see the client
        // after onLogout(false).
        client.onLogout(false);
        client.session.shouldRetry();
        client.onNetworkEvent(ConnectionEvents.Event.CONN_BROKEN);
    }

    @Override
    public void onReceive(NioWorker worker, SocketAddress remoteAddresses, Response response) {
        Logger.logTagged("ECPClient", "onReceivePacket===>::");
        // Responses that are not InPacket instances are dropped without any callback.
        if (response instanceof InPacket) {
            Logger.logTagged("ECPClient", "is ecp packet");
            InPacket nioPacket = (InPacket) response;

            client.dispatcher.onPacketReceived(nioPacket);
        }

    }

    @Override
    public void onError(NioWorker worker, SocketAddress socketAddress, ExceptionEvent e) {
        Throwable t = e.getCause();
        Logger.logWarn("ECPClient", "通道有error了，快看看是什么呀!!!!::" + socketAddress);
        Logger.logError("ECPClient", "network exception caught: " + t);
        t.printStackTrace();
        // On a socket error drop the connection and retry the server addresses
        if (t instanceof SocketException) {
            Logger.logWarn("ECPClient", "==socketexception==");
            client.disconnect();
            client.onSocketError(socketAddress);
        } else if (t instanceof DecodeException) {
            client.disconnect();
        } else if (t instanceof ClosedChannelException) {
            client.disconnect();
        }

    }

    @Override
    public void onConnected(NioWorker worker, SocketAddress socketAddress) {
        Logger.logTagged("ECPClient", "onConnected ===>::");
        Logger.logTagged("ECPClient", "connected address==" + socketAddress);

        // The cast needs an InetSocketAddress; the pending request goes to this address before the
        // reconnect timer is reset and CONN_ESTABLISHED is posted.
        client.session.retryWithAddress((InetSocketAddress) socketAddress);
        client.reconnectTimer.reset();
        client.onNetworkEvent(ConnectionEvents.Event.CONN_ESTABLISHED);

    }

    @Override
    public void onConnectFailed(NioWorker worker, SocketAddress socketAddress) {

        Logger.logTagged("ECPClient", "onFailedConnection ===>::");
        // InPacketManager is cleared on every failed connect, before the address is classified.
        InPacketManager.getInstance().clear();

        // A failed address in the server list goes to onAllocError and one in the AP list to
        // onApError; an address in neither list gets only the CONN_BROKEN event.
        if (ServerAddressManager.isServerAddress((InetSocketAddress) socketAddress)) {
            client.onAllocError(socketAddress);
        } else if (ServerAddressManager.isApAddress((InetSocketAddress) socketAddress)) {
            client.onApError(socketAddress);
        }

        client.onNetworkEvent(ConnectionEvents.Event.CONN_BROKEN);
    }
}
