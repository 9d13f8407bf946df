/*
 * Serializable holder of a user's profile strings, such as nickname, avatar, contact handles, bio
 * and hometown, plus one OperationType value. Each field is reached only through a plain getter
 * and setter, with no validation and no defaults, so every field is null until it is set.
 */
package cn.dortarex.model.bean.holder;

import cn.dortarex.app.types.OperationType;

import java.io.Serializable;

public class AccountDetail implements Serializable {

	/**
	 * The fixed serialVersionUID keeps instances written by one build readable by another after
	 * compatible field changes; changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -1681759677189807578L;
	private String nickname;
	private String avatar;
	private String gender;
	private String birthday;
	private String school;
	private String job;
	private String hobby;
	private String signature;
	private String hometown;
	private String company;
	private String mail;
	private String qq;
	private String weibo;
	private String wechat;
	private String bio;
	private String mobile;
	/**
	 * The only field that is not a String; it is stored through setSettings and read through
	 * getSettings.
	 */
	private OperationType settings;

	/**
	 * Getters return the stored reference as it is; a field that was never set gives null.
	 */
	public String getNickname() {
		return nickname;
	}

	public void setSettings(OperationType settings) {
		this.settings = settings;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getBio() {
		return bio;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * setBio sits apart from getBio but is its matching setter.
	 */
	public void setBio(String bio) {
		this.bio = bio;
	}

	public OperationType getSettings() {
		return settings;
	}

}
