/*
 * HttpFetcher throws it when opening, configuring, writing or connecting fails with an
 * IOException.
 */
package com.android.external.base.exception;

/**
 * The host could not be reached or the connection failed.
 */
public class ConnetHostException extends CommonException {
	private static final long serialVersionUID = 1L;

	public ConnetHostException(String message) {
		super(message);
	}
}
