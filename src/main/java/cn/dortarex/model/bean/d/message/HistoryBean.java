/*
 * Adds no fields; it reuses ReplyBaseBean's name, value and extra slots and exposes name again as
 * getOrgId.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Enterprise book sync (ebaget): the org id in name, the org version in value, the book type in
 * extra.
 */
public class HistoryBean extends ReplyBaseBean {
	private static final long serialVersionUID = 7339012194808832554L;

	public String getOrgId() {
		return getName();
	}

	@Override
	public int getAction() {
		return 119;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
