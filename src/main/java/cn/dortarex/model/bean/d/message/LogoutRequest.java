/*
 * A payload-free message bean identified solely by its fixed action and what codes.
 */
package cn.dortarex.model.bean.d.message;

public class LogoutRequest extends BaseMessageBean {
	private static final long serialVersionUID = 8717061542747961204L;

	@Override
	public int getAction() {
		return 133;
	}

	@Override
	public int getWhat() {
		return 100;
	}

}
