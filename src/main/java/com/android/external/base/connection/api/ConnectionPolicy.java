/*
 * Contract for a pluggable client connection. Handlers, config and callback are injected through
 * setters, start prepares the transport, and connect and send report failure with
 * ConnectionFailedException.
 */
package com.android.external.base.connection.api;

import com.android.external.base.address.HostPort;
import com.android.external.base.connection.exception.ConnectionFailedException;

import java.util.ArrayList;

public interface ConnectionPolicy {
    void start();

    void setHandlers(ArrayList handlers);

    void setConfig(ConnectionConfig config);

    void connect(HostPort address) throws ConnectionFailedException;

    void setCallback(ConnectionCallback callback);

    void disconnect();

    ConnectionConfig.ConnectionState getState();

    void send(Object message) throws ConnectionFailedException;
}
