/*
 * Built from a parsed raw packet; run reads the body with ContactSyncParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.ContactSyncParser;
import cn.dortarex.net.client.packet.InPacket;

//pabsyncget 应答
public class PabSyncGetResponse extends InPacket {

	public PabSyncGetResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new ContactSyncParser());
	}
}
