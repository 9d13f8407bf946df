/*
 * Builds the find_passwd request from a PhoneBean: a user element whose login is getUrl, holding
 * optional passwd and smscode children, passed to wrapRequest.
 */
package cn.dortarex.protocol.request;

import android.text.TextUtils;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.PhoneBean;

public class FindPasswordRequest extends BaseRequest
{
	public FindPasswordRequest(PhoneBean bean)
	{
		super("find_passwd",bean);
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
		PhoneBean bean = (PhoneBean)getBean();
		
		StringBuilder sb = new StringBuilder();
		sb.append("<user login=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getUrl())).append("\">");
		
		// Each child is written only when its value is non-empty, passwd from getTitle and smscode
		// from getSummary; with both empty the result is a user element holding only its login.
		if(!TextUtils.isEmpty(bean.getTitle()))
		{
			sb.append("<passwd>").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getTitle())).append("</passwd>");
		}
		
		if(!TextUtils.isEmpty(bean.getSummary()))
		{
			sb.append("<smscode>").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getSummary())).append("</smscode>");
		}
		
		sb.append("</user>");
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "find_passwd";
	}
}
