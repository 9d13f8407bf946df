/*
 * Checked exception made only from a cause, whose text becomes its message.
 */
package com.android.external.base.address.request;

//数据包处理异常
public class RequestException extends Exception {
	private static final long serialVersionUID = 3915318764217092212L;

	public RequestException(Throwable cause) {
		super(cause);
	}
}
