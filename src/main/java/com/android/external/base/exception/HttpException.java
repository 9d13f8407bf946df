/*
 * HttpFetcher throws it for any status other than 200, with the code in its message.
 */
package com.android.external.base.exception;

/**
 * An HTTP request or its reply could not be handled.
 */
public class HttpException extends CommonException {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}
}
