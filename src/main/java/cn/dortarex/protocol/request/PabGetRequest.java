/*
 * Builds the pabget request with an always empty body, so wrapRequest receives an empty string.
 * The bean type here is the LogoutRequest from the model package, not the request class of the
 * same name.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.LogoutRequest;

public class PabGetRequest extends BaseRequest
{
	public PabGetRequest(LogoutRequest bean)
	{
		super("pabget",bean);
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getType()
	 */
	@Override
	public int getType()
	{
		return 5;
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#buildXml()
	 */
	@Override
	protected String buildXml()
	{
		StringBuilder sb  = new StringBuilder();
		LogoutRequest bean = (LogoutRequest)getBean();
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "pabget";
	}
}
