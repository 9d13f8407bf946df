/*
 * Builds the permissionquery request entirely through BaseRequest's buildDefaultRequest, so the
 * OnlineStatusRequest bean contributes nothing in this class; its type value 7 is the same as
 * BindRequest's.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.OnlineStatusRequest;

public class PermissionQueryRequest extends BaseRequest
{
	public PermissionQueryRequest(OnlineStatusRequest bean)
	{
		super("permissionquery",bean);
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getType()
	 */
	@Override
	public int getType()
	{
		return 7;
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#buildXml()
	 */
	@Override
	protected String buildXml()
	{
		return buildDefaultRequest();
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "permissionquery";
	}
}
