/*
 * Carries no payload; the fixed action and what values alone tell the service which query this is.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Asks the service for its state (channel, network, login).
 */
public class HeartbeatBean extends BaseMessageBean {
	private static final long serialVersionUID = 8765217200934067733L;

	@Override
	public int getAction() {
		return 12;
	}

	@Override
	public int getWhat() {
		return 10;
	}
}
