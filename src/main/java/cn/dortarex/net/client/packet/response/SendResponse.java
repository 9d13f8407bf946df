/*
 * Wraps a received InPacket; run() reads that packet with a fresh CodeDescParser and keeps no
 * state of its own.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.CodeDescParser;
import cn.dortarex.net.client.packet.InPacket;

//send 应答
public class SendResponse extends InPacket {

	public SendResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new CodeDescParser());
	}
}
