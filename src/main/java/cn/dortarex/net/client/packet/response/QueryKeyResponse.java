/*
 * Built from a parsed raw packet; run reads the body with KeyResponseParser and stores the
 * outcome.
 */
package cn.dortarex.net.client.packet.response;

import cn.dortarex.a.a.e.a.response.KeyResponseParser;
import cn.dortarex.net.client.packet.InPacket;

//query_key 应答
public class QueryKeyResponse extends InPacket {

	public QueryKeyResponse(InPacket raw) {
		super(raw);
	}

	@Override
	public void run() {
		read(new KeyResponseParser());
	}
}
