/*
 * It is the deepest subclass, so catching any of its ancestors, up to CommonException, also
 * catches it.
 */
package com.android.external.base.exception;

/**
 * A reply could not be turned into its data object.
 */
public class DataParseException extends ParseJsonException {
	private static final long serialVersionUID = 1L;

	public DataParseException(String message) {
		super(message);
	}
}
