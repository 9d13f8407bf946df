/*
 * Built from a parsed raw packet; run reads the body with StatusResponseParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.StatusResponseParser;
import cn.dortarex.net.client.packet.InPacket;

//logout 应答
public class LogoutResponse extends InPacket {

	public LogoutResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new StatusResponseParser());
	}
}
