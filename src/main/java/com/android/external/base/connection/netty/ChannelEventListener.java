/*
 * Internal events that pipeline handlers report back to the connection policy: packets received,
 * the channel connected, disconnected or failing, and the final connect outcome.
 * PolicyEventListener implements it and forwards each event to the policy's ConnectionCallback.
 */
package com.android.external.base.connection.netty;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;

import com.android.external.base.address.request.Response;

//对内使用的连接过程中的各个点事件的监听
public interface ChannelEventListener {
    void onReceivePacket(ChannelHandlerContext context, Response response);

    void onConnected(ChannelHandlerContext context, ChannelStateEvent event);

    void onError(ChannelHandlerContext context, ExceptionEvent event);

    void onConnectCompleted(boolean success);

    void onDisconnected(ChannelHandlerContext context, ChannelStateEvent event);
}
