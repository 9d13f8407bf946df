/*
 * Builds the login request from a SessionRequest bean, writing the whole req envelope itself with
 * the command, the message id and VersionInfo.version. The body is the credential part from
 * buildAuthXml, then a client element describing the app and device, then an after element with
 * the online status. The constructor's flag only decides the first_login attribute.
 */
package cn.dortarex.protocol.request;

import android.os.Build;
import android.text.TextUtils;

import cn.dortarex.application.AppConfig;
import cn.dortarex.app.resource.VersionInfo;
import cn.dortarex.app.types.LoginStatus;
import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.SessionRequest;

public class LoginRequest extends BaseRequest
{
	private final static String model = Build.MODEL;
	private final static String sdkVersion = Build.VERSION.SDK;
	private final static String manufacturer = Build.MANUFACTURER;
	
	/**
	 * "1" when the code came by SMS and "0" otherwise; it is protected, so subclasses can change
	 * it before buildXml runs.
	 */
	protected String firstLogin = "0";
	
	public LoginRequest(boolean codeFromSMS, SessionRequest bean)
	{
		super("login",bean);
		if(codeFromSMS)
		{
			firstLogin = "1";
		}
		else
		{
			firstLogin = "0";
		}
	}
	
	private String buildAuthXml()
	{
		StringBuilder xml = new StringBuilder();
		SessionRequest bean = (SessionRequest)getBean();
		// With no bean the credential part is empty, but buildXml still emits the client and after
		// elements.
		if(bean == null)
		{
			return "";
		}
		// Credentials are chosen in order: a key element when getAddress and getUserName are both
		// non-empty, else a user element from getPhone and getEmail, else nothing.
		if(!TextUtils.isEmpty(bean.getAddress()) && !TextUtils.isEmpty(bean.getUserName()))
		{
			xml.append("<key phone=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getUserName())).append("\">");
			xml.append(com.android.external.base.util.xml.XmlUtil.escape(bean.getAddress())).append("</key>");
		}
		else if(!TextUtils.isEmpty(bean.getPhone()) && !TextUtils.isEmpty(bean.getEmail()))
		{
			xml.append("<user account=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getPhone())).append("\" password=\"");
			xml.append(com.android.external.base.util.xml.XmlUtil.escape(bean.getEmail())).append("\"/>");
		}
		
		// The uuid element is added whichever branch ran above, so a bean with only a token yields
		// just a uuid element.
		if(!TextUtils.isEmpty(bean.getToken()))
		{
			xml.append("<uuid>").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getToken())).append("</uuid>");
		}
		
		return xml.toString();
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
		StringBuilder sb = new StringBuilder();
		sb.append("<req cmd=\"").append(command).append("\" id=\"").append(id).append("\" ver=\"").append(VersionInfo.version);
		sb.append("\">");
		sb.append(buildAuthXml());
		
		sb.append("<client ");
		sb.append("name=\"Android\" ");
		sb.append("version=\"").append(AppConfig.getChannelId()).append("\" ");
		sb.append("versiontype=\"").append(AppConfig.getAppCode()).append("\" ");
		sb.append("language=\"zh-CN\" ");
		sb.append("encode=\"utf-8\" ");
		sb.append("tag=\"\" ");
		sb.append("icon=\"").append(2).append("\"");
		sb.append(" channel=\"").append("WEB0491").append("\"");
		sb.append(" first_login=\"").append(firstLogin).append("\"");
		sb.append(">");
		
		// The device text is the SDK, model and manufacturer joined by semicolons, read once from
		// Build at class load.
		sb.append(sdkVersion).append(";");
		sb.append(model).append(";");
		sb.append(manufacturer);
		sb.append("</client>");
		sb.append("<after status=\"").append(LoginStatus.Online.getValue());
		sb.append("\" subscribe=\"0\" register=\"1\"");
		sb.append("/>");
		sb.append("</req>");

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "login";
	}
}
