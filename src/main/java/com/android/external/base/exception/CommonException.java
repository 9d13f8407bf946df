/*
 * Checked root exception; it and every subclass shown take only a message, never a cause.
 */
package com.android.external.base.exception;

/**
 * Base of the errors raised by the network and data layers.
 */
public class CommonException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommonException(String message) {
		super(message);
	}
}
