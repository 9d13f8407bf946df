/*
 * Built from a parsed raw packet; run reads the body with OrgContactParser and stores the outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.OrgContactParser;
import cn.dortarex.net.client.packet.InPacket;

//ebaget 应答
public class EbaGetResponse extends InPacket {

	public EbaGetResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new OrgContactParser());
	}
}
