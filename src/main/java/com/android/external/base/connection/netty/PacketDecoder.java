/*
 * Base for frame decoders that turn inbound bytes into protocol packets and can be placed in the
 * pipeline as a ChannelEntry.
 */
package com.android.external.base.connection.netty;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import com.android.external.base.connection.api.ChannelEntry;
import com.android.external.base.connection.exception.DecodeException;

//数据包解析器抽象定义, 用于数据流的按协议解析
public abstract class PacketDecoder extends FrameDecoder implements ChannelEntry {
    private ChannelEventListener listener;

    /**
     * With unfold true, FrameDecoder passes each element of a decoded array or Iterable downstream
     * as a separate message.
     */
    public PacketDecoder(boolean unfold) {
        super(unfold);
    }

    public void setListener(ChannelEventListener listener) {
        this.listener = listener;
    }

    /**
     * Returning null tells FrameDecoder that no full frame is available yet, so this default never
     * emits a message; subclasses override it.
     */
    protected Object decode(ChannelHandlerContext context, Channel channel, ChannelBuffer buffer) throws DecodeException {
        return null;
    }
}
