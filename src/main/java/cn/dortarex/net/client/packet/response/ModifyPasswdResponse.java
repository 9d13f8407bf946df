/*
 * Built from a parsed raw packet; run reads the body with RspCodeDescParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.RspCodeDescParser;
import cn.dortarex.net.client.packet.InPacket;

//modify_passwd 应答
public class ModifyPasswdResponse extends InPacket {

	public ModifyPasswdResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new RspCodeDescParser());
	}
}
