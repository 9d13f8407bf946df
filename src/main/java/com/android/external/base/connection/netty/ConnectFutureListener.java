/*
 * Bridges Netty's asynchronous connect result back to the policy. When the connect future
 * finishes, successfully or not, it passes the future to completeConnect.
 */
package com.android.external.base.connection.netty;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class ConnectFutureListener implements ChannelFutureListener {
    final NettyConnectionPolicy policy;

    ConnectFutureListener(NettyConnectionPolicy policy) {
        this.policy = policy;
    }

    public void operationComplete(ChannelFuture channelFuture) {
        this.policy.completeConnect(channelFuture);
    }
}
