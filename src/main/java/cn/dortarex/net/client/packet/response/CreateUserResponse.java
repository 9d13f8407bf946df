/*
 * Built from a parsed raw packet; run reads the body with ResultParser and stores the outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.ResultParser;
import cn.dortarex.net.client.packet.InPacket;

//create_user 应答
public class CreateUserResponse extends InPacket {

	public CreateUserResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new ResultParser());
	}
}
