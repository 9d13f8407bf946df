/*
 * Netty channel handler that turns channel events into calls on the listener returned by
 * getListener(). Open, close and error events go to onConnected, onDisconnected and onError.
 * Incoming byte-array messages are wrapped in an InPacket and passed to onReceivePacket. Each
 * callback logs, notifies the listener if one is set, and then hands the event to the superclass
 * implementation.
 */
package cn.dortarex.app.net;

import cn.dortarex.net.client.packet.InPacket;

import com.android.external.base.address.request.RequestException;
import com.android.external.base.connection.netty.ChannelEventHandler;
import com.android.external.base.connection.netty.ChannelEventListener;
import com.android.external.base.util.Logger;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;

public class LogicHandler extends ChannelEventHandler {
	/**
	 * Log tag shared by all of this handler's callbacks.
	 */
	private static String TAG = "LogicConnectHandler";

	/**
	 * Injects a string as though it had arrived on the channel: its bytes, in the platform default
	 * charset, become an InPacket for onReceivePacket. Unlike the event callbacks, it requires a
	 * listener to be set.
	 */
	private void send(ChannelHandlerContext ctx, String msg) throws RequestException {
		InPacket raw = new InPacket(msg.getBytes());
		getListener().onReceivePacket(ctx, raw);
	}

	@Override
	public String getName() {
		return "logic";
	}

	@Override
	public Object getHandler() {
		return this;
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		Logger.logTagged(TAG, "ClientHandler::channelClosed");
		// The listener may be absent, so it is checked for null before notifying; the event still
		// reaches the superclass either way.
		ChannelEventListener handler = getListener();
		if (handler != null) {
			handler.onDisconnected(ctx, e);
		}
		super.channelClosed(ctx, e);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		Logger.logTagged(TAG, "ClientHandler::channelConnected");
		ChannelEventListener handler = getListener();
		if (handler != null) {
			handler.onConnected(ctx, e);
		}
		super.channelConnected(ctx, e);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		Logger.logTagged(TAG, "ClientHandler::exceptionCaught");
		ChannelEventListener handler = getListener();
		if (handler != null) {
			handler.onError(ctx, e);
		}
		super.exceptionCaught(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Logger.logTagged(TAG,"logic");
		// Only byte[] messages reach the listener; any other message type is only passed to the
		// superclass.
		if (e.getMessage() instanceof byte[]) {
			Logger.logTagged(TAG, "ClientHandler::messageReceived"+ " ==true");
			byte[] buffer = (byte[]) e.getMessage();
			ChannelEventListener handler = getListener();
			InPacket raw = new InPacket(buffer);
			if (handler != null && raw != null) {
				handler.onReceivePacket(ctx, raw);

			}
		}
		super.messageReceived(ctx, e);
	}

}
