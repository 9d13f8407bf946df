/*
 * Serializable holder of a token string, a secret string and an OperationType credential, each
 * with a plain getter and setter and no defaults. toString delegates to StringUtil.dumpFields, so
 * its format follows that helper.
 */
package cn.dortarex.model.bean.holder;

import cn.dortarex.app.types.OperationType;
import cn.dortarex.util.StringUtil;

import java.io.Serializable;

public class TokenInfo implements Serializable {

	private static final long serialVersionUID = -6507617651842023981L;
	/**
	 * Null until setToken runs; this class never checks or changes the value.
	 */
	private String token;
	private String secret;
	private OperationType credential;

	public String getToken() {
		return token;
	}

	public void setCredential(OperationType credential) {
		this.credential = credential;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public OperationType getCredential() {
		return credential;
	}

	@Override
	public String toString() {
		return StringUtil.dumpFields(this);
	}
}
