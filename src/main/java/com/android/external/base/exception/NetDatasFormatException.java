/*
 * Sits in the middle of the chain from HttpException down to ParseJsonException and adds no state.
 */
package com.android.external.base.exception;

/**
 * The data received has a form that cannot be read.
 */
public class NetDatasFormatException extends HttpException {
	private static final long serialVersionUID = 1L;

	public NetDatasFormatException(String message) {
		super(message);
	}
}
