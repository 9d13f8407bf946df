/*
 * Builds an allocs request from a DeviceInfoBean, writing the complete req envelope itself instead
 * of calling wrapRequest, with the message id fixed in the constructor.
 */
package cn.dortarex.protocol.request;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.message.DeviceInfoBean;

public class AllocsRequest extends BaseRequest
{
	public AllocsRequest(DeviceInfoBean bean)
	{
		this("allocs",bean);
	}
	
	protected AllocsRequest(String command, DeviceInfoBean bean)
	{
		super(command,bean);
		// Set here so that subclasses using this constructor also get the fixed id, which buildXml
		// writes into the id attribute.
		setMessageId("0000");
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
		DeviceInfoBean bean = (DeviceInfoBean)getBean();
		
		sb.append("<req cmd=\"allocs\" id=\"").append(id).append("\">");
		// The account attribute comes from getResult, while ver and net_type are constants.
		sb.append("<param account=\"").append(com.android.external.base.util.xml.XmlUtil.escape(bean.getResult())).append("\" ver=\"2.0\" net_type=\"0\"").append("/>");
		sb.append("</req>");
		
		return  sb.toString();
	}

	/* (non-Javadoc)
	 * @see BaseRequest#getCommand()
	 */
	@Override
	public String getCommand()
	{
		return "allocs";
	}
}
