/*
 * Base for outbound encoders that turn String messages into buffers through Netty's StringEncoder,
 * usable as a ChannelEntry that stores an event listener.
 */
package com.android.external.base.connection.netty;

import org.jboss.netty.handler.codec.string.StringEncoder;

import com.android.external.base.connection.api.ChannelEntry;

public abstract class StringPacketEncoder extends StringEncoder implements ChannelEntry {
    private ChannelEventListener listener;

    public StringPacketEncoder() {
    }

    public void setListener(ChannelEventListener listener) {
        this.listener = listener;
    }
}
