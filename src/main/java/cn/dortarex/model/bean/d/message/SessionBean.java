/*
 * Adds no fields; the condition, text and region sit in the inherited slots, and getConditionName
 * returns name.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Cloud contact search (eabsearch): the condition (Name or PhoneNumber) in name, the search text
 * in value, the region code in extra.
 */
public class SessionBean extends ReplyBaseBean {
	private static final long serialVersionUID = 579207679774022168L;

	public String getConditionName() {
		return getName();
	}

	@Override
	public int getAction() {
		return 117;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
