/*
 * Wraps a ConnectionPolicy chosen by protocol id and acts as its callback, forwarding each event
 * to the Listener with this worker attached. Calls must come in order: setListener and setAddress,
 * then init, then connect, then activate once logged in. The idle task then runs every second on
 * this worker's daemon Timer, and every received packet refreshes the receive time and clears the
 * heartbeat mark.
 */
package com.android.external.base.connection;

import android.os.SystemClock;

import com.android.external.base.address.HostPort;
import com.android.external.base.address.request.Response;
import com.android.external.base.connection.api.ConnectionCallback;
import com.android.external.base.connection.api.ConnectionConfig;
import com.android.external.base.connection.api.ConnectionPolicy;
import com.android.external.base.connection.exception.ConnectionFailedException;
import com.android.external.base.util.Logger;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Timer;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * 长连接通道：按子类给出的协议、handler和配置建立连接，把连接事件交给 Listener；
 * activate 之后按空闲时间发心跳（sendHeartbeat），心跳后仍无数据则断开。
 */
public abstract class NioWorker implements ConnectionCallback {
	private static final String TAG = "NioWorker";

	public interface Listener {
		//心跳超时，连接已断开
		void onIdleTimeout();

		void onDisconnected(NioWorker worker, SocketAddress address);

		void onReceive(NioWorker worker, SocketAddress address, Response response);

		void onError(NioWorker worker, SocketAddress address, ExceptionEvent event);

		void onConnected(NioWorker worker, SocketAddress address);

		void onConnectFailed(NioWorker worker, SocketAddress address);
	}

	//空闲多少秒后发心跳
	public int idleLimit = 30;
	//发出心跳的时间，0表示未在等待
	volatile long heartbeatSentAt = 0L;
	/**
	 * These are volatile because policy callbacks write them while the idle task runs on the Timer
	 * thread.
	 */
	volatile long lastReceiveTime = 0L;
	Listener listener;

	private ConnectionPolicy policy;
	private HostPort address;
	private Timer timer;
	private IdleTimeoutTask idleTask;

	public abstract int getProtocolId();

	public abstract ArrayList createPipeline();

	public abstract ConnectionConfig createConfig();

	//发送心跳
	public abstract void sendHeartbeat();

	public void init() {
		// getProtocolId must return 1, the only id TransportPolicy maps; any other id gives a null
		// policy.
		policy = TransportPolicy.create(getProtocolId());
		policy.setConfig(createConfig());
		policy.setHandlers(createPipeline());
		policy.setCallback(this);
		policy.start();
		// The Timer exists only after init, so activate cannot schedule anything before init has
		// run.
		timer = new Timer(TAG, true);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public ConnectionPolicy getChannel() {
		return policy;
	}

	public void setAddress(HostPort address) {
		this.address = address;
	}

	public HostPort getAddress() {
		return address;
	}

	public void connect() {
		try {
			// A failure goes to the listener instead of being thrown, so callers learn the outcome
			// only through onConnected or onConnectFailed.
			policy.connect(address);
		} catch (ConnectionFailedException e) {
			Logger.logWarn(TAG, "connect failed::" + address);
			listener.onConnectFailed(this, address.socketAddress());
		}
	}

	public void send(Object message) throws ConnectionFailedException {
		policy.send(message);
	}

	/**
	 * 登录成功后开始空闲检测。
	 */
	public synchronized void activate() {
		// Cancels any earlier idle task so that repeated activation never leaves two running, then
		// resets the heartbeat mark and restarts the receive clock from now.
		stopIdleCheck();
		heartbeatSentAt = 0L;
		lastReceiveTime = SystemClock.elapsedRealtime();
		idleTask = new IdleTimeoutTask(this);
		// The first check comes after 1 s, and then one every 1 s.
		timer.schedule(idleTask, 1000L, 1000L);
	}

	private synchronized void stopIdleCheck() {
		if (idleTask != null) {
			idleTask.cancel();
			idleTask = null;
		}
	}

	public void disconnect() {
		stopIdleCheck();
		policy.disconnect();
	}

	public void close(boolean clear) {
		disconnect();
	}

	void postDisconnect() {
		disconnect();
	}

	@Override
	public void onConnected(SocketAddress address) {
		listener.onConnected(this, address);
	}

	@Override
	public void onConnectCompleted(SocketAddress address, boolean success) {
		// Success is not reported here, because onConnected already reports it.
		if (!success) {
			listener.onConnectFailed(this, address);
		}
	}

	@Override
	public void onReceive(SocketAddress address, Response response) {
		lastReceiveTime = SystemClock.elapsedRealtime();
		heartbeatSentAt = 0L;
		listener.onReceive(this, address, response);
	}

	@Override
	public void onError(SocketAddress address, ExceptionEvent event) {
		listener.onError(this, address, event);
	}

	@Override
	public void onDisconnected(SocketAddress address) {
		// 已改连别的地址时，旧连接的断开不再报告
		if (address != null && this.address != null && !this.address.equals(HostPort.fromSocketAddress(address))) {
			Logger.logTagged(TAG, "old channel closed::" + address);
			return;
		}
		stopIdleCheck();
		listener.onDisconnected(this, address);
	}
}
