/*
 * Presence states from not logged in through online, away, busy, hidden and mobile; each string
 * equals its constant name. Java enums are already Serializable.
 */
package cn.dortarex.app.types;

import java.io.Serializable;

public enum LoginStatus implements Serializable {
	// 未登录
	UnLogin("UnLogin"),
	// 在线
	Online("Online"),
	// 离线
	Offline("Offline"),
	// 离开
	Away("Away"),
	// 忙碌
	Busy("Busy"),
	// 会话中
	Talking("Talking"),
	// 隐身
	HideLogin("HideLogin"),
	// 移动模式
	MobileWork("MobileWork");

	private String value;

	private LoginStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
