/*
 * Sits between NetDatasFormatException and DataParseException, so catching it also catches
 * data-parse errors.
 */
package com.android.external.base.exception;

/**
 * A JSON reply could not be parsed.
 */
public class ParseJsonException extends NetDatasFormatException {
	private static final long serialVersionUID = 1L;

	public ParseJsonException(String message) {
		super(message);
	}
}
