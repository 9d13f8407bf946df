/*
 * Three plain fields, each with a setter and getter, on top of the ReplyBaseBean slots.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Server address request (allocs): the account in result; text and code are the host and port of
 * the server asked, where an error falls back to.
 */
public class DeviceInfoBean extends ReplyBaseBean {
	private static final long serialVersionUID = 3550589126981600234L;

	private String result;
	private String text;
	/**
	 * Port as a number; 0 if setCode was never called.
	 */
	private int code;

	public void setResult(String result) {
		this.result = result;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public String getText() {
		return text;
	}

	public int getCode() {
		return code;
	}

	@Override
	public int getAction() {
		return 101;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
