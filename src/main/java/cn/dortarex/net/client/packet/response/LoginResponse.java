/*
 * Built from a parsed raw packet; run reads the body with UserLoginParser and stores the outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.UserLoginParser;
import cn.dortarex.net.client.packet.InPacket;

//login 应答
public class LoginResponse extends InPacket {

	public LoginResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new UserLoginParser());
	}
}
