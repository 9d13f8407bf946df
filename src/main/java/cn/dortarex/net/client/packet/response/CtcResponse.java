/*
 * Built from a parsed raw packet; run reads the body with ActionResponseParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.ActionResponseParser;
import cn.dortarex.net.client.packet.InPacket;

//ctc 应答
public class CtcResponse extends InPacket {

	public CtcResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new ActionResponseParser());
	}
}
