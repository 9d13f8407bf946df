/*
 * Carries nothing beyond the session id and status inherited from BaseMessageBean.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Drops the login in progress (cancel or forced logout).
 */
public class ReceiptBean extends BaseMessageBean {
	private static final long serialVersionUID = 3380624037477405787L;

	@Override
	public int getAction() {
		return 123;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
