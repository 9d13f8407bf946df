/*
 * Channel, network and login-state events, nine constants in all, each carrying a lowercase string
 * name returned by getValue for use wherever the event is identified by text.
 */
package cn.dortarex.app.types;

public enum ChannelEvent {
	// "通道已连通"
	CHANNEL_CONNECTED("channelconnected"),
	// "通道已断开"
	CHANNEL_BROKEN("channelbroken"),
	// socket异常
	CHANNEL_SOCKETERROR("channelsocketerror"),
	// "网络不可用"
	NETWORK_UNAVAILABLE("networkunavailable"),
	// "网络可用"
	NETWORK_AVAILABLE("networkavailable"),
	// "网络发生改变"
	NETWORK_CHANGE("networkchange"),
	// "正在登录"
	LOGINSTATE_LOGINING("logining"),
	// "登录"
	LOGINSTATE_LOGINED("logined"),
	// "登出"
	LOGINSTATE_LOGINOUT("loginout");

	private String value;

	private ChannelEvent(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
