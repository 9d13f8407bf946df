/*
 * Base of all protocol requests: a subclass supplies the command and the XML body, and getData
 * frames it for the socket. The wrap helpers build the root element from this request's command
 * and id, for buildXml implementations to call.
 */
package cn.dortarex.core.protocol.request;

import cn.dortarex.model.bean.d.message.BaseMessageBean;

import com.android.external.base.util.IdGenerator;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * A request to the server: the XML document buildXml makes, sent as one frame
 * "@@N," + document, N being the UTF-8 byte length of the whole frame from the first '@' on.
 * Each request gets the next 4-digit id.
 */
public abstract class BaseRequest {

	protected String command;

	/**
	 * setMessageId replaces this id.
	 */
	protected String id = IdGenerator.nextSequence();

	private BaseMessageBean bean;

	public BaseRequest(String command, BaseMessageBean bean) {
		this.command = command;
		this.bean = bean;
	}

	public abstract int getType();

	protected abstract String buildXml();

	public abstract String getCommand();

	public BaseMessageBean getBean() {
		return bean;
	}

	public void setMessageId(String id) {
		this.id = id;
	}

	public String getRequestId() {
		return id;
	}

	/**
	 * A request goes out in one frame; none has sub-packets.
	 */
	public boolean hasSubPackets() {
		return false;
	}

	public ArrayList getSubPackets() {
		return new ArrayList();
	}

	public String getData() {
		String xml = buildXml();
		// The 3 counts "@@" and the comma; the digits of N itself are added next.
		int size = xml.getBytes(Charset.forName("UTF-8")).length + 3;
		int total = size + String.valueOf(size).length();
		// N counts its own digits, so they are taken from a first guess. Example: a 96-byte
		// document gives size 99 and a first guess of 101, so N = 99 + 3 = 102, which matches
		// "@@102," plus 96 bytes.
		total = size + String.valueOf(total).length();
		return "@@" + total + "," + xml;
	}

	/**
	 * attributes is inserted verbatim, so a non-empty value must begin with a space.
	 */
	private String openTag(String attributes) {
		return "<req cmd=\"" + command + "\" id=\"" + id + "\"" + attributes + ">";
	}

	protected String wrapRequest(String inner) {
		return openTag("") + inner + "</req>";
	}

	protected String wrapChangeOnlyRequest(String inner, String changeonly) {
		return openTag(" changeonly=\"" + changeonly + "\"") + inner + "</req>";
	}

	protected String buildAttributeRequest(String name, String value, String inner) {
		// A null inner gives an element with no content.
		return openTag(" " + name + "=\"" + value + "\"") + (inner == null ? "" : inner) + "</req>";
	}

	protected String buildDefaultRequest() {
		return wrapRequest("");
	}
}
