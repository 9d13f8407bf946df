/*
 * Keeps the account and etag in its own first and second fields rather than in ReplyBaseBean's
 * inherited slots, which stay unset unless some caller fills them.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Own profile request (rosterinfo): the account in first, the etag in second.
 */
public class NameTagBean extends ReplyBaseBean {
	private static final long serialVersionUID = 4305577203423802924L;

	private String first;
	private String second;

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	@Override
	public int getAction() {
		return 107;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
