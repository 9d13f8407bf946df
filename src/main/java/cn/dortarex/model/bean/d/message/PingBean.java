/*
 * No payload; the fixed action and what values are the whole request for the user's session.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Asks the service for the session of the logged-in user.
 */
public class PingBean extends BaseMessageBean {
	private static final long serialVersionUID = 7089860306436873710L;

	@Override
	public int getAction() {
		return 20001;
	}

	@Override
	public int getWhat() {
		return 20000;
	}
}
