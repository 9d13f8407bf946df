/*
 * Carries account-creation data in five string fields whose names do not match their content; the
 * class comment gives the mapping, and each field has a plain setter and getter. This class's own
 * accessors never touch the inherited ReplyBaseBean slots.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Account creation (create_user): the key in summary, the phone in title, the login in author,
 * the password in date, the real name in source.
 */
public class OrderBean extends ReplyBaseBean {
	private static final long serialVersionUID = 1437608329266947597L;

	private String summary;
	private String title;
	private String author;
	/**
	 * Holds the password despite its name, as the caller set it.
	 */
	private String date;
	private String source;

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}

	public String getSource() {
		return source;
	}

	@Override
	public int getAction() {
		return 141;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
