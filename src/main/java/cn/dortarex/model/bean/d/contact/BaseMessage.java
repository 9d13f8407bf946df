/*
 * Common base for the contact-package messages: it holds the outcome of a request (a failure flag,
 * an int code and a text message) and the BaseMessageBean request it answers. Several methods are
 * aliases: setRequest, setBean and applyBean write the same field, and getRequest, getBean and
 * getValue4 read it.
 */
package cn.dortarex.model.bean.d.contact;

import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.message.variant.ValueMessage;

public abstract class BaseMessage extends ValueMessage {
    private static final long serialVersionUID = -6857380357045473968L;

	/**
	 * Starts true, so a message counts as failed until setError(false) or setEnabled(false) clears
	 * it. isFailed, hasError and isEnabled all read this one flag.
	 */
	public boolean enabled = true;
	public String message;
	/**
	 * Stays -1 until a code is set, and getCode and getErrorCode both return it. The three result
	 * fields are public, so the subclasses' copyFrom methods copy them directly.
	 */
	public int code = -1;

	/**
	 * The request this message answers.
	 */
	private BaseMessageBean request;

	public void setRequest(BaseMessageBean request) {
		this.request = request;
	}

	public void setBean(BaseMessageBean bean) {
		setRequest(bean);
	}

	public void applyBean(BaseMessageBean bean) {
		setRequest(bean);
	}

	public BaseMessageBean getRequest() {
		return request;
	}

	public BaseMessageBean getBean() {
		return request;
	}

	public BaseMessageBean getValue4() {
		return request;
	}

	/**
	 * enabled is the failure flag: true means the request failed.
	 */
	public void setError(boolean error) {
		setEnabled(error);
	}

	public boolean isFailed() {
		return enabled;
	}

	public boolean hasError() {
		return enabled;
	}

	public void setDesc(String desc) {
		setMessage(desc);
	}

	public int getErrorCode() {
		return code;
	}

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
