/*
 * Adds the identity kind and the SMS type to ReplyBaseBean; the phone or imsi stays in the
 * inherited name slot, which getContent returns.
 */
package cn.dortarex.model.bean.d.message;

import cn.dortarex.app.types.IdentityType;

/**
 * SMS code request (get_sms): the kind of identity in device, the phone or imsi in name, the SMS
 * type in type.
 */
public class SyncBean extends ReplyBaseBean {
	private static final long serialVersionUID = 7157595731835203926L;

	private IdentityType device;
	private int type;

	public void setDevice(IdentityType device) {
		this.device = device;
	}

	public void setType(int type) {
		this.type = type;
	}

	public IdentityType getDevice() {
		return device;
	}

	/**
	 * Returns the int field type; it is 0 when setType was never called.
	 */
	public int getSmsType() {
		return type;
	}

	public String getContent() {
		return getName();
	}

	@Override
	public int getAction() {
		return 145;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
