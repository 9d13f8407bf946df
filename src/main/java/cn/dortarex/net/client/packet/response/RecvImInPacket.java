/*
 * Built from a parsed raw packet; run reads the message body with ImMessageParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.ImMessageParser;
import cn.dortarex.net.client.packet.InPacket;

//服务器推送 recvim：收到的即时消息
public class RecvImInPacket extends InPacket {

	public RecvImInPacket(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new ImMessageParser());
	}
}
