/*
 * Wraps a received InPacket; run() reads that packet with a fresh StatusResultParser and keeps no
 * state of its own.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.StatusResultParser;
import cn.dortarex.net.client.packet.InPacket;

//sms 应答
public class SmsResponse extends InPacket {

	public SmsResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new StatusResultParser());
	}
}
