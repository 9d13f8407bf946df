/*
 * Builds the ctc request from a MapDataBean: one chairman element for the owner, then one member
 * element per map entry, with numbers normalised before they are written.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.MapDataBean;

import java.util.Map;
import java.util.Set;

public class ContactRequest extends BaseRequest
{
	public ContactRequest(MapDataBean bean)
	{
		super("ctc",bean);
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
		MapDataBean bean = (MapDataBean)getBean();
		
		StringBuilder sb = new StringBuilder();
		
		String owner = bean.getTitle();
		// The title fills both the respphone attribute and the element text, and the name
		// attribute comes from getContent.
		sb.append("<chairman smsresp=\"0\" respphone=\"").append(owner);
		sb.append("\" name=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getContent()));
		sb.append("\">").append(owner).append("</chairman>");
		
		String callee, name;
		Set<Map.Entry<String,String>> memberSet = bean.getMembers().entrySet();
		for(Map.Entry<String,String> memberEntry : memberSet)
		{
			name = memberEntry.getValue();
			callee = memberEntry.getKey();
			// Map keys are numbers and values are names. One leading +86 is cut and then every
			// space is removed, so "+86 123 4567" becomes "1234567". Members appear in the map's
			// iteration order.
			if(callee.startsWith("+86"))
			{
				callee = callee.substring("+86".length());
			}
			callee = callee.replaceAll(" ", "");
			
			sb.append("<member name=\"").append(com.android.external.base.util.xml.XmlUtil.escape(name)).append("\">");
			sb.append(callee).append("</member>");
		}
		
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "ctc";
	}
}
