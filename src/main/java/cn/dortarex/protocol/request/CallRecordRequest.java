/*
 * Builds the ctd request from an AuthBean as a single param element with account, caller and
 * callee attributes, each escaped and passed to wrapRequest.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.AuthBean;

public class CallRecordRequest extends BaseRequest
{
	public CallRecordRequest(AuthBean bean)
	{
		super("ctd",bean);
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
		StringBuilder sb = new StringBuilder();
		
		AuthBean param = (AuthBean)getBean();
		sb.append("<param account=\"").append(com.android.external.base.util.xml.XmlUtil.escape(param.getAccount()));
		// The caller attribute is filled from getValue, not from a caller-named getter; each
		// append opens with the closing quote of the previous attribute.
		sb.append("\" caller=\"").append(com.android.external.base.util.xml.XmlUtil.escape(param.getValue()));
		sb.append("\" callee=\"").append(com.android.external.base.util.xml.XmlUtil.escape(param.getCallee())).append("\"/>");
		
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "ctd";
	}
}
