/*
 * Adds three fields to ReplyBaseBean, each with a setter and getter. Despite their names, token,
 * secret and authStatus hold the message id, the receiver and a MessageStatus.
 */
package cn.dortarex.model.bean.d.message;

import cn.dortarex.app.types.MessageStatus;

/**
 * Message status notice (send): the message id in token, the IM receiver in secret, the status in
 * authStatus.
 */
public class ValidateBean extends ReplyBaseBean {
	private static final long serialVersionUID = 2241176663241135264L;

	private String token;
	private String secret;
	/**
	 * A MessageStatus value; null until setAuthStatus is called.
	 */
	private MessageStatus authStatus;

	public void setToken(String token) {
		this.token = token;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setAuthStatus(MessageStatus authStatus) {
		this.authStatus = authStatus;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public MessageStatus getAuthStatus() {
		return authStatus;
	}

	@Override
	public int getAction() {
		return 128;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
