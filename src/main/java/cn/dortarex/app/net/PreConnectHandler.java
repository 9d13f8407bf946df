/*
 * Pipeline handler named "prehandler" that only logs each channel event through logEcp and then
 * passes it to the superclass. Unlike LogicHandler, it notifies no listener and builds no packets,
 * so connection, close, error and message events continue down the pipeline unchanged.
 */
package cn.dortarex.app.net;

import com.android.external.base.address.request.RequestException;
import com.android.external.base.connection.netty.ChannelEventHandler;
import com.android.external.base.util.Logger;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;

public class PreConnectHandler extends ChannelEventHandler {

	@Override
	public String getName() {
		return "prehandler";
	}

	@Override
	public Object getHandler() {
		return this;
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		Logger.logEcp("PreConnectHandler::ClientHandler::channelClosed");
		super.channelClosed(ctx, e);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		Logger.logEcp("PreConnectHandler::ClientHandler::channelConnected");
		super.channelConnected(ctx, e);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		Logger.logEcp("PreConnectHandler::ClientHandler::exceptionCaught");
		super.exceptionCaught(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Logger.logEcp("PreConnectHandler::ClientHandler::messageReceived");
		// Messages of any type are passed on untouched, whether or not they are byte arrays.
		super.messageReceived(ctx, e);
	}

}
