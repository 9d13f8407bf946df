/*
 * Built from a parsed raw packet; run reads the body with PabGroupParser and stores the outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.PabGroupParser;
import cn.dortarex.net.client.packet.InPacket;

//pabget 应答
public class PabGetResponse extends InPacket {

	public PabGetResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new PabGroupParser());
	}
}
