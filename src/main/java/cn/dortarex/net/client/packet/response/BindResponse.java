/*
 * Built from a parsed raw packet; run reads the body with BasicResponseParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.BasicResponseParser;
import cn.dortarex.net.client.packet.InPacket;

//bind 应答
public class BindResponse extends InPacket {

	public BindResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new BasicResponseParser());
	}
}
