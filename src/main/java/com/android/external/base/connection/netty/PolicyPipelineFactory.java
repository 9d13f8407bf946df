/*
 * Builds a fresh pipeline each time Netty creates a channel, walking the policy's handler list in
 * order. Each entry with a ChannelHandler is added under its own name, and the entry named "logic"
 * also receives the policy's event listener. Because the list is read on every call, setHandlers
 * takes effect for later connects.
 */
package com.android.external.base.connection.netty;

import java.util.Iterator;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

import com.android.external.base.connection.api.ChannelEntry;

class PolicyPipelineFactory implements ChannelPipelineFactory {
    final NettyConnectionPolicy policy;

    PolicyPipelineFactory(NettyConnectionPolicy policy) {
        this.policy = policy;
    }

    public ChannelPipeline getPipeline() {
        ChannelPipeline pipeline = Channels.pipeline();
        Iterator iterator = this.policy.handlers.iterator();

        while (iterator.hasNext()) {
            ChannelEntry channelEntry = (ChannelEntry) iterator.next();
            // The match is exact and case-sensitive, and the listener is set even if the entry is
            // not added below.
            if (channelEntry.getName().equals("logic")) {
                channelEntry.setListener(this.policy.eventListener);
            }

            // Entries whose handler is not a ChannelHandler are skipped, and the pipeline rejects
            // a second entry with the same name.
            if (channelEntry.getHandler() instanceof ChannelHandler) {
                pipeline.addLast(channelEntry.getName(), (ChannelHandler) channelEntry.getHandler());
            }
        }

        return pipeline;
    }
}
