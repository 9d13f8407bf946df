/*
 * A plain message bean holding three independent strings, key, value and extra, each null by
 * default. It extends the message base directly, so unlike the sync commands here it has no uuid,
 * timestamp or command name.
 */
package cn.dortarex.model.bean.dispatch.sync;

import cn.dortarex.model.bean.d.message.BaseMessageBean;

/**
 * Key, value and extra request with action 10011 and what 10001.
 */
public class ExtraRequest extends BaseMessageBean {
	private static final long serialVersionUID = 4816552343396165196L;

	private String key;

	private String value;

	private String extra;

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public int getAction() {
		return 10011;
	}

	@Override
	public int getWhat() {
		return 10001;
	}

}
