/*
 * Base for Netty handlers that can sit in the pipeline as a ChannelEntry. It stores the listener
 * the pipeline factory injects, so subclasses can report events through getListener.
 */
package com.android.external.base.connection.netty;

import org.jboss.netty.channel.SimpleChannelHandler;

import com.android.external.base.connection.api.ChannelEntry;

//对外展示的channelHandler定义
public abstract class ChannelEventHandler extends SimpleChannelHandler implements ChannelEntry {
    //用于回调连接的一些事件
    private ChannelEventListener listener;

    public ChannelEventHandler() {

    }

    /**
     * PolicyPipelineFactory calls this only for the entry named "logic".
     */
    public void setListener(ChannelEventListener eventListener) {
        this.listener = eventListener;
    }

    public ChannelEventListener getListener() {
        return this.listener;
    }
}
