/*
 * Holds the registered account in token, one string passed through unchanged; it extends
 * BaseMessageBean directly, so it has no ReplyBaseBean slots.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Hands the service the account just registered.
 */
public class TokenBean extends BaseMessageBean {
	private static final long serialVersionUID = 4703926113074357711L;

	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public int getAction() {
		return 126;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
