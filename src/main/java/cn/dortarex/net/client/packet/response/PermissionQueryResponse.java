/*
 * Built from a parsed raw packet; run reads the body with ValueResponseParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.ValueResponseParser;
import cn.dortarex.net.client.packet.InPacket;

//permissionquery 应答
public class PermissionQueryResponse extends InPacket {

	public PermissionQueryResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new ValueResponseParser());
	}
}
