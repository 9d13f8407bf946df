/*
 * Keeps tasks and their timeouts in two maps under the same request id, guarded by this object's
 * monitor. start must run first, or addRequest registers tasks with no timeout at all. Timeouts
 * fire on one daemon Timer thread, responses come on whatever thread calls onResponse2, and the
 * error callbacks from clear run outside the lock.
 */
package com.android.external.base.connection;

import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.address.request.Response;
import com.android.external.base.address.request.TimedRequest;
import com.android.external.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 长连接请求任务管理：按请求id登记已发出的任务，每个任务有自己的超时；
 * 应答交给对应任务，没有对应任务的包（服务器推送）交给 onResponse。
 * 超时的任务收到错误 -1000，通道断开时清除的任务收到 -1001。
 */
public abstract class NioTaskManager {
	private static final String TAG = "NioTaskManager";

	private final HashMap<String, TimedRequest> tasks = new HashMap<String, TimedRequest>();
	private final HashMap<String, TimerTask> timeouts = new HashMap<String, TimerTask>();
	private Timer timer;
	private String sessionId;

	public abstract void onResponse(Response response);

	public synchronized void start() {
		if (timer == null) {
			timer = new Timer("NioTaskManager", true);
		}
	}

	/**
	 * Drops every task without notifying it. A later start makes a fresh Timer, because a
	 * cancelled one cannot schedule again.
	 */
	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timeouts.clear();
		tasks.clear();
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public synchronized void addRequest(final TimedRequest task) {
		final String id = task.getRequestId();
		tasks.put(id, task);
		if (timer != null) {
			TimerTask timeout = new TimerTask() {
				@Override
				public void run() {
					// Reports a timeout only if this exact task was still registered; once a
					// response path has taken it, takeRequest returns null or another task and
					// nothing is reported.
					if (takeRequest(id) == task) {
						Logger.logWarn(TAG, "request timeout::" + task.getCommand());
						task.handleError(error(-1000, "request timeout!!!"));
					}
				}
			};
			timeouts.put(id, timeout);
			timer.schedule(timeout, task.getTimeout());
		}
	}

	public synchronized boolean hasActiveTask(String id) {
		return tasks.containsKey(id);
	}

	public synchronized void cancelTimeout(String id) {
		TimerTask timeout = timeouts.remove(id);
		if (timeout != null) {
			timeout.cancel();
		}
	}

	/**
	 * Always cancels the timeout before removing the task, so a taken task can no longer time out.
	 */
	public synchronized TimedRequest takeRequest(String id) {
		cancelTimeout(id);
		return tasks.remove(id);
	}

	/**
	 * Returns the first match in HashMap iteration order, which is unspecified when several
	 * pending tasks share a command.
	 */
	public synchronized TimedRequest takeRequestByCmd(String cmd) {
		for (TimedRequest task : tasks.values()) {
			if (cmd.equals(task.getCommand())) {
				return takeRequest(task.getRequestId());
			}
		}
		return null;
	}

	/**
	 * 清除所有任务；notify 为 true 时每个任务收到通道断开的错误。
	 */
	public void clear(boolean notify) {
		ArrayList<TimedRequest> list;
		// Takes a snapshot and clears the maps under the lock, then calls the handlers outside it,
		// so other threads are not blocked while the handlers run.
		synchronized (this) {
			for (TimerTask timeout : timeouts.values()) {
				timeout.cancel();
			}
			timeouts.clear();
			list = new ArrayList<TimedRequest>(tasks.values());
			tasks.clear();
		}
		if (notify) {
			for (TimedRequest task : list) {
				task.handleError(error(-1001, "channel broken!!!"));
			}
		}
	}

	/**
	 * 应答交给id对应的任务，没有对应任务的交给 onResponse。
	 */
	public void onResponse2(Response response) {
		TimedRequest task;
		synchronized (this) {
			// Only looks the task up; it stays registered, with its timer armed, until something
			// calls takeRequest or takeRequestByCmd.
			task = tasks.get(response.getId());
		}
		if (task != null) {
			task.handleResult(response);
		} else {
			onResponse(response);
		}
	}

	private static ErrorInfo error(int code, String message) {
		ErrorInfo error = new ErrorInfo();
		error.code = code;
		error.message = message;
		return error;
	}
}
