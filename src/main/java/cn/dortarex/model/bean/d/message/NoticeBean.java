/*
 * No payload; sending it with its fixed action and what values is the whole request.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Drops the forgotten-password request in progress.
 */
public class NoticeBean extends BaseMessageBean {
	private static final long serialVersionUID = 1812709634330070904L;

	@Override
	public int getAction() {
		return 139;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
