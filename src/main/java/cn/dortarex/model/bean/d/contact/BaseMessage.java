package cn.dortarex.model.bean.d.contact;

import cn.dortarex.model.bean.message.variant.ValueMessage;

public abstract class BaseMessage extends ValueMessage {
    private static final long serialVersionUID = -6857380357045473968L;

	public boolean enabled = true;
	public String message;
	public int code = -1;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getCode() {
		return code;
	}
}
