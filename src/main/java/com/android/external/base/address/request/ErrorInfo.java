/*
 * NioTaskManager fills it with -1000 or -1001 and passes it to TimedRequest.handleError.
 */
package com.android.external.base.address.request;

/**
 * An error of a request: its code and its text.
 */
public class ErrorInfo {
	public int code;
	public String message;
}
