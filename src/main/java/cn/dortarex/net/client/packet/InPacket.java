/*
 * parse must run first: it decodes the frame as UTF-8, keeps the text after the first comma as xml
 * and takes the header from the root element. A subclass then copies every field except result. In
 * run it passes xml to its parser through read, which stores the parser's result.
 */
package cn.dortarex.net.client.packet;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.BaseMessage;

import com.android.external.base.address.request.Response;
import com.android.external.base.util.xml.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.nio.charset.Charset;

/**
 * 收到的数据包："@@N," 加一个XML文档。根元素 rsp 是对客户端指令的应答，req 是服务器推送；
 * 根元素的属性 cmd、id、seq、priority 是包头。一帧总是一个完整的包。
 * 各指令的应答子类在 run 中用对应的解析器读出结果。
 */
public class InPacket extends Response {
	private final byte[] data;
	protected String xml;
	private String cmd;
	private String id = "";
	private String seq = "0";
	private int priority = 0;
	//true：对指令的应答，false：服务器推送
	public boolean isCmd;
	public boolean complete;
	protected BaseMessage result;

	public InPacket(byte[] data) {
		this.data = data;
	}

	protected InPacket(InPacket raw) {
		this.data = raw.data;
		this.xml = raw.xml;
		this.cmd = raw.cmd;
		this.id = raw.id;
		this.seq = raw.seq;
		this.priority = raw.priority;
		this.isCmd = raw.isCmd;
		this.complete = raw.complete;
	}

	//读包头
	public void parse() {
		String text = new String(data, Charset.forName("UTF-8"));
		// indexOf gives -1 when there is no comma, and -1 + 1 is 0, so the whole text is taken as
		// XML. For "@@3,<rsp/>" the index is 3 and xml starts at position 4.
		xml = text.substring(text.indexOf(',') + 1);
		XmlParser.parse(new DefaultHandler() {
			private boolean root = true;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if (root) {
					// Only the first start element is the root; the flag makes later child
					// elements skip this block.
					root = false;
					isCmd = "rsp".equals(localName);
					cmd = attributes.getValue("cmd");
					id = valueOf(attributes, "id", "");
					seq = valueOf(attributes, "seq", "0");
					// parseInt throws NumberFormatException if priority is present but not a
					// number; a missing one falls back to "0".
					priority = Integer.parseInt(valueOf(attributes, "priority", "0"));
				}
			}
		}, xml);
		complete = true;
	}

	private static String valueOf(Attributes attributes, String name, String defaultValue) {
		String value = attributes.getValue(name);
		return value == null ? defaultValue : value;
	}

	//用解析器读出应答的结果
	protected void read(BaseSaxHandler parser) {
		XmlParser.parse(parser, xml);
		result = parser.getResult();
	}

	public void run() {
	}

	public String getKey() {
		// For cmd login and id 7 the key is "login:7"; a root without cmd gives "null:" plus the
		// id.
		return cmd + ":" + id;
	}

	//一帧是一个完整的包，没有要合并的分片
	public void merge(InPacket packet) {
	}

	public void finish() {
	}

	public BaseMessage getResult() {
		return result;
	}

	public String getCmd() {
		return cmd;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getSeq() {
		return seq;
	}

	public int getPriority() {
		return priority;
	}
}
