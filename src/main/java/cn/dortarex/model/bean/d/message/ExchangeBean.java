/*
 * Adds the auth code and the identity kind to ReplyBaseBean; the phone or imsi is kept in the
 * inherited name slot and read back through getContent.
 */
package cn.dortarex.model.bean.d.message;

import cn.dortarex.app.types.IdentityType;

/**
 * Key query (query_key): the auth code in description, the kind of identity in data, the phone or
 * imsi in name.
 */
public class ExchangeBean extends ReplyBaseBean {
	private static final long serialVersionUID = 6347260130074642300L;

	private String description;
	private IdentityType data;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setData(IdentityType data) {
		this.data = data;
	}

	public String getDescription() {
		return description;
	}

	public IdentityType getData() {
		return data;
	}

	/**
	 * Returns name, so setName must hold the phone or imsi, not a display name.
	 */
	public String getContent() {
		return getName();
	}

	@Override
	public int getAction() {
		return 143;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
