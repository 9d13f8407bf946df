/*
 * A session message bean whose token and needLogin flag are kept in step by refreshToken, which
 * reads the account uuid from the shared Session singleton. It also carries contact fields;
 * setting the phone copies the value into the inherited remark as well.
 */
package cn.dortarex.model.bean.d.message;

import android.text.TextUtils;

import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.session.Session;

public class SessionRequest extends ReplyBaseBean {
	private static final long serialVersionUID = -917586876321095936L;

	private String token = null;

	private String userName = null;

	private String phone = null;

	private String email = null;

	private String address = null;

	private boolean needLogin = true;

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isNeedLogin() {
		return this.needLogin;
	}

	/**
	 * A non-empty uuid becomes the token with needLogin false; a null account or empty uuid clears
	 * the token and sets needLogin true, so the two fields agree after this call.
	 */
	public void refreshToken() {
		AccountInfo accountInfo = Session.getInstance().getAccountInfo();
		if (accountInfo != null
				&& !TextUtils.isEmpty(accountInfo.getUuid())) {
			setToken(accountInfo.getUuid());
			setNeedLogin(false);
		} else {
			setToken(null);
			setNeedLogin(true);
		}
	}

	public void setPhone(String phone) {
		this.phone = phone;
		// The phone number doubles as the remark, and the two stay equal only when phone is set
		// through this method.
		setRemark(phone);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getToken() {
		return this.token;
	}

	public String getUserName() {
		return this.userName;
	}

	@Override
	public int getAction() {
		return 103;
	}

	@Override
	public int getWhat() {
		return 100;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

}
