/*
 * Builds the logout request through buildAttributeRequest with type set to "1"; buildXml does not
 * read the BalanceRequest bean given to the constructor.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.BalanceRequest;

public class LogoutRequest extends BaseRequest
{
	public LogoutRequest(BalanceRequest bean)
	{
		super("logout",bean);
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getType()
	 */
	@Override
	public int getType()
	{
		return 8;
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#buildXml()
	 */
	@Override
	protected String buildXml()
	{
		return buildAttributeRequest("type", "1", null);
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "logout";
	}
}
