/*
 * Builds the send request for a text message from a TextListBean: one sms reciever per number,
 * then the text encoded with Base64Util using UTF-8, all inside a recievers element passed to
 * wrapRequest.
 */
package cn.dortarex.protocol.request;

import android.text.TextUtils;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.TextListBean;

import com.android.external.base.util.Base64Util;

import java.util.ArrayList;

public class SendMessageRequest extends BaseRequest
{
	public SendMessageRequest(TextListBean bean)
	{
		super("send",bean);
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
		sb.append("<recievers>");
		TextListBean bean = (TextListBean)getBean();
		
		ArrayList<String> items = bean.getItems();
		
		// A null list gives no reciever elements, and null or empty numbers are skipped, so the
		// content element is always written even when there are no recipients.
		if(items != null)
		{
			for(String number : items)
			{
				if(!TextUtils.isEmpty(number))
				{
					sb.append("<reciever type=\"sms\">").append(com.android.external.base.util.xml.XmlUtil.escape(number)).append("</reciever>");
				}
			}
		}

		sb.append("<content encode=\"base64\" type=\"\">");
		String data = bean.getText();		
		// The text goes through Base64Util rather than escape, which matches the encode="base64"
		// attribute written just before it.
		sb.append(Base64Util.encode(data,"UTF-8")).append("</content>");
		
		sb.append("</recievers>");
		return wrapRequest(sb.toString());
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "send";
	}
}
