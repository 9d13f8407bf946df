/*
 * Does not parse the body: run only sets result to a new CountMessage, so the header alone carries
 * information.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.model.bean.d.contact.CountMessage;
import cn.dortarex.net.client.packet.InPacket;

//服务器推送 login
public class LoginInPacket extends InPacket {

	public LoginInPacket(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		result = new CountMessage();
	}
}
