/*
 * Checks the socket protocol at the string level, with no Android runtime. One test builds an
 * eabsearch request and compares its whole frame. The other feeds two find_passwd replies to
 * SendPhoneParser through XmlParser and reads the parsed message.
 */
package cn.dortarex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dortarex.a.a.e.a.response.SendPhoneParser;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.NoticeMessage;
import cn.dortarex.model.bean.d.message.SessionBean;
import cn.dortarex.protocol.request.EabSearchRequest;

import com.android.external.base.util.xml.XmlParser;

import java.nio.charset.Charset;

import org.junit.Test;

/**
 * The request-to-XML and XML-to-reply rules of the socket protocol.
 */
public class RequestXmlTest {

	@Test
	public void searchRequestIsOneFrameOfEscapedXml() {
		SessionBean bean = new SessionBean();
		bean.setName("Name");
		bean.setValue("王<小明>");
		// An empty extra still yields an empty RegionCode element in the frame.
		bean.setExtra("");
		EabSearchRequest request = new EabSearchRequest(bean);

		String frame = request.getData();

		String xml = "<req cmd=\"eabsearch\" id=\"" + request.getRequestId() + "\">"
				+ "<ConditionName>Name</ConditionName><SearchString>王&lt;小明&gt;</SearchString>"
				+ "<RegionCode></RegionCode></req>";
		// The length prefix counts UTF-8 bytes of the whole frame, prefix included, not
		// characters, so each Chinese character adds three.
		int size = frame.getBytes(Charset.forName("UTF-8")).length;
		assertEquals("@@" + size + "," + xml, frame);
	}

	@Test
	public void findPasswordReplyIsParsedWithItsErrorFlag() {
		SendPhoneParser parser = new SendPhoneParser();
		XmlParser.parse(parser, "<rsp cmd=\"find_passwd\" id=\"0001\" result=\"ok\">\n  <code>0</code>\n"
				+ "  <desc>ok</desc>\n  <send_phone>13800000000</send_phone>\n</rsp>");
		NoticeMessage reply = (NoticeMessage) parser.getResult();
		// isEnabled is false for the result="ok" reply and true for the result="error" reply
		// below, so it flags a failed reply.
		assertFalse(reply.isEnabled());
		assertEquals(0, reply.getCode());
		assertEquals("13800000000", reply.getContent());

		parser = new SendPhoneParser();
		XmlParser.parse(parser, "<rsp cmd=\"find_passwd\" id=\"0002\" result=\"error\"><code>404</code>"
				+ "<desc>no such user</desc></rsp>");
		BaseMessage failed = parser.getResult();
		assertTrue(failed.isEnabled());
		assertEquals(404, failed.getCode());
		assertEquals("no such user", failed.message);
	}
}
