/*
 * Builds the rosterinfo request from a NameTagBean as one user element, handed to
 * wrapChangeOnlyRequest with changeonly fixed at "0".
 */
package cn.dortarex.protocol.request;

import android.text.TextUtils;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.NameTagBean;

public class RosterInfoRequest extends BaseRequest
{
	public RosterInfoRequest(NameTagBean bean)
	{
		super("rosterinfo", bean);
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
		sb.append("<user account=\"");
		
		sb.append(((NameTagBean)getBean()).getFirst());
		String etag = ((NameTagBean)getBean()).getSecond();
		// The etag attribute is added only when the second value is non-empty: first "u1" with
		// second "e9" gives <user account="u1" etag="e9"/>, and with an empty second it gives
		// <user account="u1"/>.
		if(!TextUtils.isEmpty(etag))
		{
			sb.append("\" etag=\"").append(etag);
		}
		sb.append("\"/>");
		
		String changeonly = "0";
		return wrapChangeOnlyRequest(sb.toString(), changeonly);
	}
	
	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "rosterinfo";
	}
	
}
