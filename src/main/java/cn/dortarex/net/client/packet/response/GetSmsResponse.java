/*
 * Built from a parsed raw packet; run reads the body with SmsParser and stores the outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.SmsParser;
import cn.dortarex.net.client.packet.InPacket;

//get_sms 应答
public class GetSmsResponse extends InPacket {

	public GetSmsResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new SmsParser());
	}
}
