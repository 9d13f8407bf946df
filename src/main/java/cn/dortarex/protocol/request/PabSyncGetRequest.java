/*
 * Builds the pabsyncget request from a PasswordRequest bean, sending a version element only when
 * one is known.
 */
package cn.dortarex.protocol.request;

import android.text.TextUtils;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.PasswordRequest;

public class PabSyncGetRequest extends BaseRequest
{
	public PabSyncGetRequest(PasswordRequest bean)
	{
		super("pabsyncget",bean);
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
		StringBuilder sb  = new StringBuilder();
		PasswordRequest bean = (PasswordRequest)getBean();
		
		// The version value comes from getPassword; when that is null or empty the body is empty
		// and wrapRequest gets an empty string.
		if(!TextUtils.isEmpty(bean.getPassword()))
		{
			sb.append(com.android.external.base.util.xml.XmlUtil.buildElement("version", bean.getPassword()));
		}
		
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "pabsyncget";
	}
}
