/*
 * Wraps a received InPacket; run() reads that packet with a fresh UserInfoParser and keeps no
 * state of its own.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.UserInfoParser;
import cn.dortarex.net.client.packet.InPacket;

//rosterinfo 应答
public class RosterInfoResponse extends InPacket {

	public RosterInfoResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new UserInfoParser());
	}
}
