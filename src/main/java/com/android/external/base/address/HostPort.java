/*
 * Holds a mutable host and port that NioWorker compares to decide whether a closed channel is the
 * current one. Equality and hashing use both fields, and a null host equals only another null
 * host.
 */
package com.android.external.base.address;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * 服务器地址：主机和端口。toString 为 "host:port"（保存地址时按 ':' 拆分）。
 */
public class HostPort implements Serializable {
	private static final long serialVersionUID = 2035213861930520764L;

	private String host;
	private int port;

	public HostPort() {
	}

	public HostPort(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static HostPort fromSocketAddress(SocketAddress address) {
		// The cast throws ClassCastException for any address that is not an InetSocketAddress.
		InetSocketAddress inet = (InetSocketAddress) address;
		return new HostPort(inet.getHostString(), inet.getPort());
	}

	public SocketAddress socketAddress() {
		// Builds a new InetSocketAddress on every call, and that constructor tries to resolve the
		// host name.
		return new InetSocketAddress(host, port);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HostPort)) {
			return false;
		}
		HostPort other = (HostPort) o;
		return port == other.port && (host == null ? other.host == null : host.equals(other.host));
	}

	@Override
	public int hashCode() {
		return (host == null ? 0 : host.hashCode()) * 31 + port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
