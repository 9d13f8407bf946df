/*
 * Outgoing pipeline handler named "encoder" that logs each message and leaves its encoding
 * entirely to StringPacketEncoder.
 */
package cn.dortarex.app.net;

import com.android.external.base.connection.netty.StringPacketEncoder;
import com.android.external.base.util.Logger;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;

public class PacketEncoder extends StringPacketEncoder {
	public PacketEncoder() {

	}

	@Override
	public String getName() {
		return "encoder";
	}

	@Override
	public Object getHandler() {
		return this;
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel,
			Object msg) throws Exception {
		Logger.logEcp("encode");
		return super.encode(ctx, channel, msg);

	}

}
