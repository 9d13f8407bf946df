/*
 * Receives events from the "logic" handler and turns them into ConnectionCallback calls that carry
 * the remote address, while screening out channels that are no longer the policy's. onConnected
 * and onError compare the channel against policy.channel, and onDisconnected compares it against
 * policy.currentChannel. A stale channel is closed or only logged instead of being reported.
 */
package com.android.external.base.connection.netty;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;

import com.android.external.base.address.request.Response;
import com.android.external.base.connection.api.ConnectionConfig;
import com.android.external.base.util.Logger;

class PolicyEventListener implements ChannelEventListener {
    final NettyConnectionPolicy policy;

    PolicyEventListener(NettyConnectionPolicy policy) {
        this.policy = policy;
    }

    //收到packet的处理
    public void onReceivePacket(ChannelHandlerContext context, Response response) {
        Logger.logTagged("NettyPolicy", "onReceivePacket==" + context.getChannel().getRemoteAddress().toString());
        // Packets are forwarded from any channel, current or not.
        if (this.policy.callback != null) {
            this.policy.callback.onReceive(context.getChannel().getRemoteAddress(), response);
        }

    }

    //连接事件
    public void onConnected(ChannelHandlerContext channelHandlerContext, ChannelStateEvent event) {
        Logger.logTagged("NettyPolicy", "onConnected==" + channelHandlerContext.getChannel().getRemoteAddress().toString());
        //channel是当前的，或者目前没有当前channel，才接受新连接；
        //在policy的锁下判断：connect还持锁时，等它处理完连接结果(CONNECTED)，之后发出的请求才不会被丢弃
        boolean current;
        synchronized (this.policy) {
            // A null channel counts as current, so a connected event that arrives before
            // handleConnectResult stores the channel is still reported.
            current = channelHandlerContext.getChannel() == this.policy.channel || this.policy.channel == null;
        }
        if (current) {
            if (this.policy.callback != null) {
                this.policy.callback.onConnected(channelHandlerContext.getChannel().getRemoteAddress());
            }

            return;
        }

        Logger.logWarn("NettyPolicy", "channel connected,but not current one");
        // Rejected channels are closed and never reported to the callback.
        channelHandlerContext.getChannel().close();
    }

    public void onError(ChannelHandlerContext channelHandlerContext, ExceptionEvent event) {
        Logger.logTagged("NettyPolicy", "onError==");
        // Uses the same filter as onConnected, but without the lock. Example: if channel is A and
        // an error arrives on B, B is closed and onError is not called. If no channel is current,
        // the error is forwarded.
        if (channelHandlerContext.getChannel() != this.policy.channel && this.policy.channel != null) {
            Logger.logWarn("NettyPolicy", "channel exception, but not current one, cause: " + event.getCause());
            channelHandlerContext.getChannel().close();
        } else if (this.policy.callback != null) {
            this.policy.callback.onError(channelHandlerContext.getChannel().getRemoteAddress(), event);
        }

    }

    //连接完成回调
    public void onConnectCompleted(boolean isSuccess) {
        // Reports the address recorded by the connect that started this attempt.
        Logger.logTagged("NettyPolicy", "onConnectCompleted==" + this.policy.address.socketAddress().toString());
        Logger.logTagged("NettyPolicy", "onConnectCompleted issuccess==" + isSuccess);
        if (this.policy.callback != null) {
            this.policy.callback.onConnectCompleted(this.policy.address.socketAddress(), isSuccess);
        }

    }

    public void onDisconnected(ChannelHandlerContext channelHandlerContext, ChannelStateEvent event) {
        // checked and closed under the policy's lock, as connect runs: a close event that races a
        // new connect must not close the new connection
        boolean current;
        synchronized (this.policy) {
            // After disconnect, currentChannel still holds the old channel, so its close event
            // matches here, closeConnection runs again on already cleared fields, and
            // onDisconnected is reported.
            current = channelHandlerContext.getChannel() == this.policy.currentChannel;
            if (current) {
                this.policy.closeConnection();
            }
        }
        if (!current) {
            Logger.logTagged("NettyPolicy", "closed channel ==" + channelHandlerContext.getChannel());
            Logger.logTagged("NettyPolicy", "cur channel ==" + this.policy.currentChannel);
            Logger.logDebug("NettyPolicy", "channel disconnected, but not current one");
        } else {
            if (!this.policy.getState().equals(ConnectionConfig.ConnectionState.DISCONNECTED)) {
                Logger.logTagged("NettyPolicy", "system auto disconnect");
            }

            //当前channel已断开，更新状态并清理（上面已关闭）
            if (this.policy.callback != null) {
                // Runs after the lock is released, so callback code does not keep other threads
                // waiting on the policy.
                this.policy.callback.onDisconnected(channelHandlerContext.getChannel().getRemoteAddress());
            }

        }
    }
}
