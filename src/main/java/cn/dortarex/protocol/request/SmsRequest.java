/*
 * Builds the sms request from a DeviceDetailBean as one param element, passed to wrapRequest.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.DeviceDetailBean;

import com.android.external.base.util.Base64Util;

public class SmsRequest extends BaseRequest
{
	public SmsRequest(DeviceDetailBean bean)
	{
		super("sms",bean);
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
		DeviceDetailBean bean = (DeviceDetailBean)getBean();
		StringBuilder sb = new StringBuilder();
		
		// Attributes map by position: account comes from getModel, sender from getBrand and
		// reciever from getOsVersion, each escaped.
		sb.append("<param account=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getModel())).append("\" ");
		sb.append("sender=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getBrand())).append("\" ");
		sb.append("reciever=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getOsVersion())).append("\" ");
		// content is getSim passed through Base64Util.encode with UTF-8 instead of through escape,
		// so it is the only attribute written that way.
		sb.append("content=\"").append(Base64Util.encode(bean.getSim(),"UTF-8"));
		sb.append("\"/>");
		
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "sms";
	}
}
