/*
 * Builds the query_key request from an ExchangeBean, naming the single element after the account
 * held in the bean's data.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.ExchangeBean;

public class QueryKeyRequest extends BaseRequest
{
	public QueryKeyRequest(ExchangeBean bean)
	{
		super("query_key",bean);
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
		ExchangeBean bean = (ExchangeBean)getBean();
		StringBuilder sb = new StringBuilder();
		
		// Without a bean or data the body is empty. Otherwise account "a1", description "x" and
		// content "c" give <a1 auth_code="x">c</a1>.
		if(bean != null && bean.getData() != null)
		{
			String account = bean.getData().getValue();
			
			sb.append("<").append(account);
			sb.append(" auth_code=\"").append(bean.getDescription()).append("\">");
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
		return "query_key";
	}
}
