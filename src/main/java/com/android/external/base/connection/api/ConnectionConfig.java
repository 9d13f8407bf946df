/*
 * Holds connection settings, with defaults of a 30000 ms connect timeout and a 65536 byte receive
 * buffer, which NettyConnectionPolicy.start copies into its bootstrap options.
 */
package com.android.external.base.connection.api;

public class ConnectionConfig {
    private long timeout = 30000L;
    private long bufferSize = 65536L;

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * The policy's state moves from DISCONNECTED to CONNECTING to CONNECTED, and back to
     * DISCONNECTED on close or failure.
     */
    public static enum ConnectionState {
        DISCONNECTED("disconnected"),
        CONNECTED("connected"),
        CONNECTING("connecting");

        private String label;

        private ConnectionState(String label) {
            this.label = label;
        }
    }
}
