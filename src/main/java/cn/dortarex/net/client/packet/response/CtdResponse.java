/*
 * Built from a parsed raw packet; run reads the body with SimpleResponseParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.SimpleResponseParser;
import cn.dortarex.net.client.packet.InPacket;

//ctd 应答
public class CtdResponse extends InPacket {

	public CtdResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new SimpleResponseParser());
	}
}
