/*
 * Builds a send request that carries a msgstatus notify to an im reciever, taking the reciever
 * from getSecret and the status from getAuthStatus.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.ValidateBean;

public class SendNotifyRequest extends BaseRequest
{
	public SendNotifyRequest(ValidateBean bean)
	{
		super("send",bean);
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
		ValidateBean bean = (ValidateBean)getBean();
		// The message id is replaced with the bean's token on every build, before wrapRequest
		// runs, so building changes the request's state.
		setMessageId(bean.getToken());
		return wrapRequest("<reciever type=\"im\">" + bean.getSecret() 
				+ "</reciever><content type=\"notify\"><notify name=\"msgstatus\">"
				+ bean.getAuthStatus().getValue() + "</notify></content>");
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "send";
	}
}
