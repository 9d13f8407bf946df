/*
 * Carries the forgotten-password fields in url, title and summary, each with a matching getter.
 * getEmail and getPassword give second names to title and url.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Forgotten password (find_passwd): the account in url, the new password in title, the SMS code
 * in summary. A code request leaves title blank.
 */
public class PhoneBean extends ReplyBaseBean {
	private static final long serialVersionUID = 2656481374942466688L;

	private String url;
	private String title;
	private String summary;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * Returns title, the same field as getTitle.
	 */
	public String getEmail() {
		return title;
	}

	/**
	 * Returns url, the same field as getUrl.
	 */
	public String getPassword() {
		return url;
	}

	@Override
	public int getAction() {
		return 135;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
