/*
 * Collects redirect targets from an rsp reply into a HostPortListMessage. Each redirect start tag
 * becomes a HostPort built from its ip and port attributes, the code and desc elements fill the
 * status, and endDocument attaches the list and publishes the message.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.HostPortListMessage;

import com.android.external.base.address.HostPort;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析重定向响应数据
 */
public class RedirectListParser extends BaseSaxHandler {
	
	HostPortListMessage response = new HostPortListMessage();

	/**
	 * Created eagerly, so a reply with no redirect elements yields an empty list rather than null.
	 * Duplicate redirect entries are all kept.
	 */
	private ArrayList redirects = new ArrayList();
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		response.setAddresses(redirects);
		setResult(response);
	}
	
	@Override
	public void endElement(String uri, String arg1, String arg2)
			throws SAXException {
		if (arg1.equalsIgnoreCase("code")) {
			response.setCode(Integer.valueOf(text).intValue());
		} else if (arg1.equalsIgnoreCase("desc")) {
			response.setMessage(text);
		}
		text = "";
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String arg1, String arg2,
			Attributes arg3) throws SAXException {
		if (arg1.equalsIgnoreCase("redirect")) {
			HostPort addr = new HostPort();
			addr.setHost(arg3.getValue("ip"));
			// port must be a decimal integer attribute. For example, port="8080" gives 8080, while
			// a missing or non-numeric port throws NumberFormatException.
			addr.setPort(Integer.valueOf(arg3.getValue("port")).intValue());
			redirects.add(addr);
		} else if (arg1.equalsIgnoreCase("rsp")) {
			response.setEnabled(arg3.getValue("result").equals("error"));
		}
		super.startElement(uri, arg1, arg2, arg3);
	}
}
