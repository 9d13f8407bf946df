/*
 * Builds the eabsearch request from a SessionBean as three sibling elements: ConditionName, an
 * escaped SearchString taken from getValue, and RegionCode.
 */
package cn.dortarex.protocol.request;

import android.text.TextUtils;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.SessionBean;

public class EabSearchRequest extends BaseRequest
{
	public EabSearchRequest(SessionBean bean)
	{
		super("eabsearch",bean);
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
		SessionBean bean = (SessionBean)getBean();
		
		sb.append("<ConditionName>").append(bean.getConditionName()).append("</ConditionName>");
		sb.append("<SearchString>");
		sb.append(com.android.external.base.util.xml.XmlUtil.escape(bean.getValue())).append("</SearchString>");
		String regionCode = "";
		// RegionCode defaults to empty, so a null or empty getExtra yields
		// <RegionCode></RegionCode> rather than the text null; the element is always present.
		if(!TextUtils.isEmpty(bean.getExtra()))
		{
			regionCode = bean.getExtra();
		}
		sb.append("<RegionCode>").append(regionCode).append("</RegionCode>");
		
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "eabsearch";
	}
}
