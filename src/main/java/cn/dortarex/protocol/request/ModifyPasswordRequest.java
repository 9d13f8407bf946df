/*
 * Builds the modify_passwd request from a ProfileRequest: a user element carrying login and
 * ecpnumber, with a passwd child holding the new value, passed to wrapRequest.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.ProfileRequest;

public class ModifyPasswordRequest extends BaseRequest
{
	public ModifyPasswordRequest(ProfileRequest bean)
	{
		super("modify_passwd",bean);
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
		ProfileRequest bean = (ProfileRequest)getBean();
		StringBuilder xml = new StringBuilder();
		
		// login is taken from getNickname, ecpnumber from getAvatar, and the passwd text from
		// getSignature.
		xml.append("<user login=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getNickname()));
		xml.append("\" ecpnumber=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getAvatar()));
		xml.append("\">");
		// oldvalue is always written as an empty attribute.
		xml.append("<passwd oldvalue=\"").append("");
		xml.append("\">").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getSignature())).append("</passwd>");
		xml.append("</user>");
		
		return wrapRequest(xml.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "modify_passwd";
	}
}
