/*
 * Re-tags an existing message: copies its action code and session id, while the what code is
 * fixed.
 */
package cn.dortarex.model.bean.dispatch.sync;

import cn.dortarex.model.bean.d.message.BaseMessageBean;

public class WrappedRequest extends BaseMessageBean {
	private static final long serialVersionUID = 2940977540381502386L;

	private int action = 0;

	public WrappedRequest(BaseMessageBean message) {
		// Values are copied once at construction, so later changes to the wrapped message are not
		// seen.
		this.action = message.getAction();
		setSessionId(message.getSessionId());
	}

	@Override
	public int getAction() {
		return this.action;
	}

	@Override
	public int getWhat() {
		return 10000;
	}

}
