/*
 * Gives its subclasses four shared slots plus a remark, all plain fields with setters; each
 * subclass reads them through its own names, such as getAccount or getOrgId.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Base of the socket request beans that get a reply from the server. name, value, extra and count
 * are the slots the beans share (each bean says what it keeps in them); remark is a note on the
 * request.
 */
public abstract class ReplyBaseBean extends BaseMessageBean {
	private static final long serialVersionUID = -2385096419233570213L;

	private String name;
	private String value;
	private String extra;
	/**
	 * Defaults to 0 when no subclass sets it.
	 */
	private int count;
	/**
	 * Written through setRemark; this class has no getter for it.
	 */
	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
