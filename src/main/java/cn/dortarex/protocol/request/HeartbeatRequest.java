/*
 * Builds the fixed heartbeat request, which carries no bean and writes its own req envelope with
 * an empty id.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.BaseMessageBean;

public class HeartbeatRequest extends BaseRequest
{
	public HeartbeatRequest()
	{
		this("heartbeat",null);
	}
	
	/**
	 * Lets subclasses supply another command and bean, though buildXml and getCommand still return
	 * the heartbeat values.
	 */
	protected HeartbeatRequest(String command,BaseMessageBean bean)
	{
		super(command,bean);
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getType()
	 */
	@Override
	public int getType()
	{
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#buildXml()
	 */
	@Override
	protected String buildXml()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<req cmd=\"heartbeat\" id=\"\"></req>");
		
		return sb.toString();
	}

	@Override
	public String getCommand()
	{
		return "heartbeat";
	}
}
