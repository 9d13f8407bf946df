/*
 * Built from a parsed raw packet; run reads the body with ContactInfoResponseParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.ContactInfoResponseParser;
import cn.dortarex.net.client.packet.InPacket;

//eabsearch 应答
public class EabSearchResponse extends InPacket {

	public EabSearchResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new ContactInfoResponseParser());
	}
}
