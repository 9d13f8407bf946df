/*
 * Holds the fields of one pushed message, each filled through its own setter, and fixes the action
 * and what values of this push.
 */
package cn.dortarex.model.bean.d.contact;

/**
 * Instant message the server pushes (recvim): sender, encoding, text, time and whether it was
 * kept while offline.
 */
public class LoginInfoBean extends BaseMessage {
	private static final long serialVersionUID = 1625399351602161063L;

	private String senderId;
	private String encode;
	private String content;
	private String dateTime;
	/**
	 * Defaults to false, so a message whose parser never calls setOffline counts as received live.
	 */
	private boolean offline;

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	@Override
	public int getAction() {
		return 148;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
