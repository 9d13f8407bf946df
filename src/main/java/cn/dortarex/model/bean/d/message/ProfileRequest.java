/*
 * A message bean holding three profile strings, nickname, avatar and signature, each set and read
 * on its own through plain accessors, and tagged with fixed action and what codes.
 */
package cn.dortarex.model.bean.d.message;

public class ProfileRequest extends BaseMessageBean {
	private static final long serialVersionUID = 259581590513187975L;

	/**
	 * All three fields default to null; none is checked or required here.
	 */
	private String nickname;
	private String avatar;
	private String signature;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public int getAction() {
		return 137;
	}

	@Override
	public int getWhat() {
		return 100;
	}

}
