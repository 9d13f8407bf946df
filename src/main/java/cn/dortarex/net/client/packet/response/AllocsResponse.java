/*
 * Copies the parsed header from the raw packet and, when run, reads the body with
 * RedirectListParser into result.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.RedirectListParser;
import cn.dortarex.net.client.packet.InPacket;

//allocs 应答：接入点地址列表
public class AllocsResponse extends InPacket {

	public AllocsResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new RedirectListParser());
	}
}
