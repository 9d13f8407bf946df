/*
 * Builds the create_user request from an OrderBean: an optional key element, a user element with
 * login, password and real name, and a client element describing the app and device, all passed to
 * wrapRequest. The client element matches LoginRequest's, except that first_login is always "1".
 */
package cn.dortarex.protocol.request;

import android.os.Build;

import cn.dortarex.application.AppConfig;
import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.OrderBean;

public class CreateUserRequest extends BaseRequest
{
	/**
	 * Device fields are read once from android.os.Build when the class loads, and every instance
	 * shares them.
	 */
	private final static String model = Build.MODEL;
	private final static String sdkVersion = Build.VERSION.SDK;
	private final static String manufacturer = Build.MANUFACTURER;
	
	public CreateUserRequest(OrderBean bean)
	{
		super("create_user",bean);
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
		OrderBean bean = (OrderBean)getBean();
		StringBuilder sb = new StringBuilder();
		
		// The check is for null only, so an empty summary still produces an empty key element,
		// whose phone attribute comes from getTitle.
		if(bean.getSummary() != null)
		{
			sb.append("<key phone=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getTitle())).append("\">");
			sb.append(com.android.external.base.util.xml.XmlUtil.escape(bean.getSummary())).append("</key>");
		}
		// login, passwd and realname are taken from getAuthor, getDate and getSource respectively.
		sb.append("<user login=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getAuthor()));
		sb.append("\" passwd=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getDate()));
		sb.append("\" realname=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getSource()));
		sb.append("\"/>");
		
		String managingpermission = "1";
		
		sb.append("<client ");
		sb.append("name=\"Android\" ");
		sb.append("version=\"").append(AppConfig.getChannelId()).append("\" ");
		sb.append("versiontype=\"").append(AppConfig.getAppCode()).append("\" ");
		sb.append("language=\"zh-CN\" ");
		sb.append("encode=\"utf-8\" ");
		sb.append("tag=\"\" ");
		sb.append("icon=\"").append(2).append("\"");
		sb.append(" channel=\"").append("WEB0491").append("\"");
		sb.append(" first_login=\"").append(managingpermission).append("\"");
		sb.append(">");
		
		// The client text is the SDK, model and manufacturer joined by semicolons, for example
		// "19;M1;Maker".
		sb.append(sdkVersion).append(";");
		sb.append(model).append(";");
		sb.append(manufacturer).append("</client>");
		
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "create_user";
	}
}
