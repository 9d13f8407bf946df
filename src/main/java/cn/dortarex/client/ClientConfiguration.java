/*
 * Supplies the NioWorker settings for the client connection: the protocol id, a fresh handler list
 * per call, a config with a 30000 ms timeout and a 65536-byte buffer, and a heartbeat sent through
 * the owning ConnectionManager.
 */
package cn.dortarex.client;

import cn.dortarex.app.net.LogicHandler;
import cn.dortarex.app.net.PacketDecoder;
import cn.dortarex.app.net.PacketEncoder;
import cn.dortarex.app.net.PreConnectHandler;
import cn.dortarex.protocol.request.HeartbeatRequest;

import com.android.external.base.connection.NioWorker;
import com.android.external.base.connection.TransportPolicy;
import com.android.external.base.connection.api.ConnectionConfig;
import com.android.external.base.connection.exception.ConnectionFailedException;
import com.android.external.base.util.Logger;

import java.util.ArrayList;

class ClientConfiguration extends NioWorker {
    final ConnectionManager client;

    ClientConfiguration(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public int getProtocolId() {
        return TransportPolicy.Protocol.netty.getId();
    }

    @Override
    public ArrayList createPipeline() {
        // A new list is built on each call, so pipelines never share handler instances;
        // pre-connect, encoder, decoder and logic is the order the worker receives.
        ArrayList pipelineFactory = new ArrayList();
        pipelineFactory.add(new PreConnectHandler());
        pipelineFactory.add(new PacketEncoder());
        pipelineFactory.add(new PacketDecoder());
        pipelineFactory.add(new LogicHandler());

        return pipelineFactory;
    }

    @Override
    public ConnectionConfig createConfig() {
        ConnectionConfig channelSetting = new ConnectionConfig();
        channelSetting.setTimeout(30000L);
        channelSetting.setBufferSize(65536L);
        return channelSetting;
    }

    /**
     * Sends a heartbeat after the idle time; a failed send is only logged.
     */
    @Override
    public void sendHeartbeat() {
        Logger.logTagged("ECPClient", "sendhearbeat");
        try {
            // Each heartbeat is a new HeartbeatRequest sent through the same
            // ConnectionManager.sendPacket path as other requests.
            client.sendPacket(new HeartbeatRequest());
        } catch (ConnectionFailedException e) {
            e.printStackTrace();
        }
    }
}
