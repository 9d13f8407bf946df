/*
 * Outward events a connection policy raises, each tagged with the remote socket address: the
 * connect outcome, the connection going up or down, received responses and channel errors.
 */
package com.android.external.base.connection.api;

import java.net.SocketAddress;

import org.jboss.netty.channel.ExceptionEvent;

import com.android.external.base.address.request.Response;

public interface ConnectionCallback {
    void onDisconnected(SocketAddress address);

    void onError(SocketAddress address, ExceptionEvent event);

    void onConnectCompleted(SocketAddress address, boolean success);

    void onReceive(SocketAddress address, Response response);

    void onConnected(SocketAddress address);
}
