/*
 * Drives one client TCP connection at a time through Netty 3. start builds the bootstrap and must
 * run before connect. connect launches an asynchronous attempt whose future comes back through
 * ConnectFutureListener to completeConnect, and send writes to the channel while CONNECTED. state,
 * channel, connectFuture and currentChannel are shared between caller threads and Netty threads;
 * connect, completeConnect, disconnect and PolicyEventListener.onDisconnected change them while
 * holding the instance lock. State goes to CONNECTING in doConnect, to CONNECTED in
 * handleConnectResult, and back to DISCONNECTED in closeConnection.
 */
package com.android.external.base.connection.netty;

import com.android.external.base.address.HostPort;
import com.android.external.base.connection.api.ConnectionCallback;
import com.android.external.base.connection.api.ConnectionConfig;
import com.android.external.base.connection.api.ConnectionPolicy;
import com.android.external.base.connection.exception.ConnectionFailedException;
import com.android.external.base.util.Logger;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBufferFactory;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioWorkerPool;
import org.jboss.netty.util.HashedWheelTimer;

//选用netty框架实现的Nio连接
public class NettyConnectionPolicy implements ConnectionPolicy {
    //通道
    volatile Channel channel = null;
    //当前连接请求的future
    private volatile ChannelFuture connectFuture = null;
    //最后一次写出的future：关闭通道要等它写完
    private volatile ChannelFuture lastWrite = null;
    private ChannelFactory channelFactory;
    /**
     * Null until start runs. A connect made before that throws inside doConnect's try, is cleaned
     * up there, and surfaces as ConnectionFailedException.
     */
    private ClientBootstrap bootstrap;
    /**
     * Volatile so that getState, doSend and the event listener can read it without the lock.
     */
    private volatile ConnectionConfig.ConnectionState state;
    //连接完成监听
    private ChannelFutureListener connectListener;
    /**
     * May stay null. Every use in PolicyEventListener checks for null first, so events are then
     * only logged.
     */
    ConnectionCallback callback;
    /**
     * Set in handleConnectResult only when a CONNECTING attempt is resolved. completeConnect
     * consumes it, so onConnectCompleted fires at most once per completion.
     */
    AtomicBoolean connectDone;
    /**
     * Unlike channel, closeConnection does not clear it. It is set on a successful connect and
     * reset only when doConnect starts a new attempt. onDisconnected matches close events against
     * it.
     */
    Channel currentChannel;
    ChannelEventListener eventListener;
    /**
     * Only start reads it, so setConfig must come before start to change the timeout or buffer
     * size.
     */
    private ConnectionConfig config;
    /**
     * Raw list of ChannelEntry objects, read each time Netty builds a pipeline for a new channel.
     */
    ArrayList handlers;
    /**
     * Target of the latest accepted connect, which onConnectCompleted reports.
     */
    HostPort address;

    static {
        try {
            System.setProperty("", "true");
        } catch (IllegalArgumentException e) {
            Logger.logWarn("NettyPolicy", "system property not set::" + e.getMessage());
        }
        // Runs once when the class loads, so host lookups made by later connects prefer IPv4
        // addresses.
        System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    public NettyConnectionPolicy() {
        //监听器
        this.connectListener = new ConnectFutureListener(this);
        //连接结果已处理，需要通知连接完成时为true
        this.connectDone = new AtomicBoolean(false);
        //初始channel
        this.currentChannel = null;
        this.eventListener = new PolicyEventListener(this);
        this.config = new ConnectionConfig();
        //初始化handler列表
        this.handlers = new ArrayList();
        this.state = ConnectionConfig.ConnectionState.DISCONNECTED;
    }

    private void setState(ConnectionConfig.ConnectionState connectionState) {
        this.state = connectionState;
    }

    private void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Usually runs on a Netty thread. It runs on the connecting thread itself if the future was
     * already done when connect added the listener; entering synchronized again then succeeds
     * because Java locks are reentrant.
     */
    void completeConnect(ChannelFuture channelFuture) {
        Logger.logTagged("NettyPolicy", "---completeConnect start---");
        boolean connectSuccess = false;
        this.connectDone.set(false);
        synchronized (this) {
            connectSuccess = this.handleConnectResult(channelFuture);
        }

        // getAndSet consumes the flag, and the notification runs outside the lock, so callback
        // code does not hold up other threads waiting on the policy.
        if (this.connectDone.getAndSet(false)) {
            this.eventListener.onConnectCompleted(connectSuccess);
        }

        Logger.logTagged("NettyPolicy", "---completeConnect end---");
    }

    /**
     * Writes only while CONNECTED. In any other state nothing is written and true is still
     * returned, so send throws only when the write itself throws.
     */
    private boolean doSend(Object obj) {
        Logger.logWarn("NettyPolicy", "onSend::curstateconnect==" + this.getState());
        try {
            if (this.getState().equals(ConnectionConfig.ConnectionState.CONNECTED)) {
                // Remembered so that closeConnection can delay closing this channel until the
                // write finishes.
                this.lastWrite = this.getChannel().write(obj);
            }

        } catch (Exception ex) {
            Logger.logWarn("NettyPolicy", "抱歉呀！发送失败了::" + ex.getMessage());
            return false;
        } finally {
            Logger.logTagged("NettyPolicy", "send end!!");
        }

        return true;
    }

    private void setConnectFuture(ChannelFuture channelFuture) {
        this.connectFuture = channelFuture;
    }

    /**
     * 发起异步连接，成功发起时返回true
     */
    private boolean doConnect(HostPort address) {
        boolean ret = false;
        Logger.logTagged("NettyPolicy", "---client is connecting server---");
        // While CONNECTING, further connect calls are ignored, and handleConnectResult reports a
        // completion only in this state.
        this.setState(ConnectionConfig.ConnectionState.CONNECTING);
        //旧channel不再是当前channel：它迟到的关闭事件不能关掉这次连接
        this.currentChannel = null;

        try {
            // Netty builds the channel's pipeline through PolicyPipelineFactory during this call
            // and returns before the connect is done; the outcome arrives later on the future.
            ChannelFuture future = this.bootstrap.connect(address.socketAddress());
            Logger.logTagged("NettyPolicy", "future==" + future);
            this.setConnectFuture(future);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            //更新状态为DISCONNECTED，并close channel
            this.closeConnection();

            Logger.logWarn("NettyPolicy", "connect failed,has dodisconnect");
            if (ex instanceof ChannelException) {
                Logger.logWarn("NettyPolicy", "connect failed：：底层出现IOException了，创建或配置不了socket，重启吧！");
                // Any ChannelException from bootstrap.connect ends the whole process after the
                // cleanup above.
                System.exit(0);
            }
        } finally {
            Logger.logTagged("NettyPolicy", "---client is connecting server end---");
        }

        return ret;
    }

    /**
     * Decides what a finished connect future means and returns true only when its channel becomes
     * the live CONNECTED channel. Example: connect to A, disconnect, then connect to B; if A's
     * future still reports, it no longer equals connectFuture, so its channel is closed and B's
     * state is left alone.
     */
    private boolean handleConnectResult(ChannelFuture channelFuture) {
        boolean ret = false;

        ChannelFuture currentChannelFuture = this.getConnectFuture();
        //connectFuture为空：连接过程中已调用了关闭
        if (currentChannelFuture == null) {
            Logger.logWarn("NettyPolicy", "打开过程中，调用关闭请求了");
            //将状态设置为DISCONNECTED
            this.setState(ConnectionConfig.ConnectionState.DISCONNECTED);
            return ret;
        }
        //回调的不是最新一次connect的future
        if (!currentChannelFuture.equals(channelFuture)) {
            Logger.logWarn("NettyPolicy", "channelfuture unequal!!!糟糕，是什么地方重复打开了，此次回调不是最新的请求！！！");
            //close channel
            channelFuture.getChannel().close();
            return ret;
        }

        boolean connectcomplete = channelFuture.isSuccess();
        Logger.logTagged("NettyPolicy", "connectcomplete==" + connectcomplete);
        //状态是打开中的，才处理这个回调
        if (this.getState().equals(ConnectionConfig.ConnectionState.CONNECTING)) {
            //标记需要通知连接完成
            connectDone.set(true);
            if (connectcomplete) {
                Logger.logTagged("NettyPolicy", "connectcomplete success");
                //更新状态为CONNECTED，设置channel为回调中的channel
                this.setState(ConnectionConfig.ConnectionState.CONNECTED);
                // From here both fields point at the new channel: channel serves sends and event
                // filtering, and currentChannel serves close matching.
                Channel channel = channelFuture.getChannel();
                this.setChannel(channel);
                currentChannel = channel;

                ret = true;
            } else {
                Logger.logTagged("NettyPolicy", "connectcomplete failed");

                this.setState(ConnectionConfig.ConnectionState.DISCONNECTED);
                //连接失败，关闭连接
                this.closeConnection();
            }
        } else if (this.getState().equals(ConnectionConfig.ConnectionState.CONNECTED)) {
            // The callback's channel is closed and the live state is kept. Neither this branch nor
            // the DISCONNECTED one sets connectDone, so no onConnectCompleted follows.
            Logger.logTagged("NettyPolicy", "connectcomplete error::has  connected");
            channelFuture.getChannel().close();
        } else if (this.getState().equals(ConnectionConfig.ConnectionState.DISCONNECTED)) {
            Logger.logTagged("NettyPolicy", "connectcomplete error::has disconnected");
            this.closeConnection();
        }

        return ret;
    }

    private Channel getChannel() {
        return this.channel;
    }

    private ChannelFuture getConnectFuture() {
        return this.connectFuture;
    }

    /**
     * Tears down a pending connect and an open channel, and returns false if any step throws.
     * Either way, the finally block clears channel and connectFuture and forces DISCONNECTED;
     * currentChannel is left as it is.
     */
    final boolean closeConnection() {
        Logger.logTagged("NettyPolicy", "--- disconnect start---");

        try {
            Channel channel = this.getChannel();
            ChannelFuture channelFuture = this.getConnectFuture();
            if (channelFuture != null) {
                // The listener is removed before cancel because cancelling completes the future,
                // which would otherwise call completeConnect for the attempt being abandoned.
                channelFuture.removeListener(this.connectListener);
                channelFuture.cancel();
                Logger.logTagged("NettyPolicy", "--- end channelfuture---");
            }

            if (channel != null) {
                Logger.logTagged("NettyPolicy", "--- close channel ::---" + channel.getRemoteAddress().toString());
                //已排队的写出（如注销请求）写完后再关闭，否则它会被丢弃
                ChannelFuture write = this.lastWrite;
                // The stored write counts only if it was made on this same channel; a write from
                // an earlier channel would never close this one.
                if (write != null && write.getChannel() == channel) {
                    // CLOSE shuts the channel once the write completes, successfully or not, and
                    // runs at once if it already has.
                    write.addListener(ChannelFutureListener.CLOSE);
                } else {
                    channel.close();
                }
            }

            return true;
        } catch (Exception ex) {
            ex.getStackTrace();
            return false;
        } finally {
            //不管结果如何，强制状态为DISCONNECTED，并清空channel和future
            this.setChannel((Channel) null);
            this.setConnectFuture((ChannelFuture) null);
            this.setState(ConnectionConfig.ConnectionState.DISCONNECTED);
            Logger.logTagged("NettyPolicy", "---do disconnect end---");
        }
    }

    /**
     * Options are copied from config at this moment, so a later setConfig only affects the next
     * start. This method sets state without taking the lock.
     */
    public void start() {
        ExecutorService workExecutor = Executors.newCachedThreadPool();
        ExecutorService bossExecutor = Executors.newCachedThreadPool();

        //2个工作线程
        NioWorkerPool workpool = new NioWorkerPool(workExecutor, 2);
        // Timer with 100 ms ticks and a two-slot wheel, handed to the channel factory.
        HashedWheelTimer timer = new HashedWheelTimer(100, TimeUnit.MILLISECONDS, 2);
        //1个boss线程
        channelFactory = new NioClientSocketChannelFactory(bossExecutor, 1, workpool, timer);

        this.bootstrap = new ClientBootstrap(this.channelFactory);
        //关闭Nagle算法
        this.bootstrap.setOption("tcpNoDelay", true);
        //保持连接
        this.bootstrap.setOption("keepAlive", true);
        //连接超时时间
        this.bootstrap.setOption("connectTimeoutMillis", this.config.getTimeout());
        //接收缓冲区大小
        this.bootstrap.setOption("receiveBufferSize", this.config.getBufferSize());
        //小端字节序
        ChannelBufferFactory hp = HeapChannelBufferFactory.getInstance(ByteOrder.LITTLE_ENDIAN);
        // Buffers from this factory use little-endian order: bytes 01 00 00 00 read with getInt
        // give 1, not 16777216.
        this.bootstrap.setOption("bufferFactory", hp);

        //对内部的pipeline工厂进行配置注入
        this.bootstrap.setPipelineFactory(new PolicyPipelineFactory(this));

        //初始状态为关闭
        this.setState(ConnectionConfig.ConnectionState.DISCONNECTED);
    }

    /**
     * A null address returns without throwing. The call is also ignored when state is CONNECTING
     * or CONNECTED, so a second connect never replaces a pending or live attempt.
     */
    public void connect(HostPort hostport) throws ConnectionFailedException {
        Logger.logTagged("NettyPolicy", "connect address==" + hostport);
        if (hostport == null) {
            Logger.logTagged("NettyPolicy", "connect error:: address is null");
            return;
        }

        synchronized (this) {
            //只有当先前未打开的时候，才能连接
            if (this.getState().equals(ConnectionConfig.ConnectionState.DISCONNECTED)) {
                this.address = hostport;
                if (this.doConnect(hostport)) {
                    //真正的结果，在connectListener中处理
                    if (this.getConnectFuture() == null) {
                        throw new ConnectionFailedException("");
                    }

                    //设置异步连接回调
                    this.getConnectFuture().addListener(this.connectListener);
                } else {
                    // doConnect has already reset state to DISCONNECTED, so the caller can retry.
                    throw new ConnectionFailedException("");
                }
            }

        }
    }

    public void setConfig(ConnectionConfig connectConfig) {
        this.config = connectConfig;
    }

    public void setCallback(ConnectionCallback connectCallback) {
        this.callback = connectCallback;
    }

    public void setHandlers(ArrayList channelHandlers) {
        this.handlers = channelHandlers;
    }

    /**
     * Holds the lock so it cannot interleave with connect or completeConnect.
     */
    public void disconnect() {
        synchronized (this) {
            Logger.logTagged("NettyPolicy", "disconnect");
            this.closeConnection();
        }
    }

    public ConnectionConfig.ConnectionState getState() {
        return this.state;
    }

    /**
     * The lock keeps a write from overlapping closeConnection while it clears channel.
     */
    public void send(Object object) throws ConnectionFailedException {
        synchronized (this) {
            if (!this.doSend(object)) {
                throw new ConnectionFailedException("");
            }
        }
    }
}
