/*
 * Builds a bind request whose single param element carries the bean's account and, as bindphone,
 * its value; the fragment is handed to wrapRequest from BaseRequest.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.LinkBean;

public class BindRequest extends BaseRequest
{
	public BindRequest(LinkBean bean)
	{
		super("bind",bean);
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
		StringBuilder sb = new StringBuilder();
		LinkBean bean = (LinkBean)getBean();
		
		sb.append("<param account=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getAccount())).append("\" ");
		// bindphone is taken from getValue, and both attributes are escaped; for account "a" and
		// value "1" the fragment is <param account="a" bindphone="1"/>.
		sb.append("bindphone=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getValue())).append("\"/>");
		
		return wrapRequest(sb.toString());
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "bind";
	}
}
