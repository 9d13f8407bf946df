/*
 * Wraps a received InPacket; run() reads that packet with a fresh SendPhoneParser and keeps no
 * state of its own.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.SendPhoneParser;
import cn.dortarex.net.client.packet.InPacket;

//find_passwd 应答
public class ResultWrapper extends InPacket {

	public ResultWrapper(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new SendPhoneParser());
	}
}
