/*
 * Field initializers fill version from AppConfig.getChannelId() and deviceId from the Session
 * singleton's account when the bean is built. The setters are needed only to override those
 * values.
 */
package cn.dortarex.model.bean.d.message;

import cn.dortarex.model.bean.session.Session;
import cn.dortarex.application.AppConfig;

/**
 * Upgrade check (HTTP GET): code 1 for a check the user asked for, 0 for the daily one; the
 * current version and the account.
 */
public class VersionBean extends BaseMessageBean {
	private static final long serialVersionUID = 2855557938702520577L;

	/**
	 * Defaults to 0, the daily check.
	 */
	private int code;
	private String version = AppConfig.getChannelId();
	/**
	 * Read once when the bean is built: a bean built before login keeps whatever account Session
	 * held then, until setDeviceId is called.
	 */
	private String deviceId = Session.getInstance().getAccount();

	public void setCode(int code) {
		this.code = code;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getCode() {
		return code;
	}

	public String getVersion() {
		return version;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public int getAction() {
		return 10006;
	}

	@Override
	public int getWhat() {
		return 10001;
	}
}
