/*
 * Builds the ebaget request by concatenating OrgID, OrgVersion and EabType elements from a
 * HistoryBean and passing them to wrapRequest.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.HistoryBean;

public class EbaGetRequest extends BaseRequest
{
	public EbaGetRequest(HistoryBean bean)
	{
		super("ebaget",bean);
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
		HistoryBean bean = (HistoryBean)getBean();
		// OrgVersion comes from getValue and EabType from getExtra. Java string concatenation
		// writes a null getter result as the text null.
		return wrapRequest("<OrgID>" + bean.getOrgId() + "</OrgID><OrgVersion>" + bean.getValue() 
				+ "</OrgVersion><EabType>" + bean.getExtra() + "</EabType>");
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "ebaget";
	}
}
