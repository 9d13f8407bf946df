/*
 * Builds the get_sms request from a SyncBean, naming the single element after the account held by
 * the bean's device.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.SyncBean;

public class GetSmsRequest extends BaseRequest
{
	public GetSmsRequest(SyncBean bean)
	{
		super("get_sms",bean);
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
		SyncBean bean = (SyncBean)getBean();
		StringBuilder sb = new StringBuilder();
		
		// With no bean or no device the body stays empty, and wrapRequest still runs. Otherwise
		// account "a1", type 2 and content "c" give <a1 type="2">c</a1>.
		if(bean != null && bean.getDevice() != null)
		{
			String account = bean.getDevice().getValue();
			
			sb.append("<").append(account);
			sb.append(" type=\"").append(bean.getSmsType()).append("\">");
			sb.append(bean.getContent()).append("</").append(account).append(">");
		}
		
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "get_sms";
	}
}
