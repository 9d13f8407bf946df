/*
 * Maps a numeric protocol id to a new ConnectionPolicy for NioWorker.init. netty, with id 1, is
 * the only mapping, and any other id returns null.
 */
package com.android.external.base.connection;

import com.android.external.base.connection.api.ConnectionPolicy;
import com.android.external.base.connection.netty.NettyConnectionPolicy;

//按协议选择长连接的实现
public class TransportPolicy {

	public static enum Protocol {
		netty(1);

		private int id;

		private Protocol(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	public static ConnectionPolicy create(int protocolId) {
		if (protocolId == Protocol.netty.getId()) {
			return new NettyConnectionPolicy();
		}
		return null;
	}
}
