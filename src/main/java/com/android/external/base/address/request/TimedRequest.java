/*
 * NioTaskManager stores it under getRequestId and arms a timer for getTimeout milliseconds, which
 * is 30000 unless a subclass changes it. It later calls handleResult with a matching Response, or
 * handleError on timeout or channel loss.
 */
package com.android.external.base.address.request;

import com.android.external.base.connection.exception.ConnectionFailedException;

/**
 * 有超时的请求任务：持有发出的请求，在应答、出错或超时时得到回调。
 */
public abstract class TimedRequest {
	//发出的请求
	private final Object request;
	//超时时间，毫秒
	protected long timeout = 30000L;
	private boolean sent;

	public TimedRequest(Object request) {
		this.request = request;
	}

	public Object getRequest() {
		return request;
	}

	public long getTimeout() {
		return timeout;
	}

	public boolean isSent() {
		return sent;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}

	//请求的id，应答以此找到任务
	public abstract String getRequestId();

	/**
	 * NioTaskManager uses it to find a task by command and to name the task in the timeout log.
	 */
	public abstract String getCommand();

	//出错或超时（-1000 超时，-1001 通道断开）
	public abstract void handleError(ErrorInfo error);

	public abstract void handleResult(Object result);

	public abstract void resend(Object request) throws ConnectionFailedException;
}
