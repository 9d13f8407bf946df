/*
 * When the handler runs it after its delay, it passes the pending notification back into the
 * responder's send.
 */
package cn.dortarex.app.cache.pinyin.notification;

class RetryTask implements Runnable {
	final NotificationResponder owner;
	private final PendingNotification pending;
	RetryTask(NotificationResponder responder,PendingNotification pending) {
		this.owner = responder;
		this.pending = pending;
	}
	@Override
	public void run() {
		owner.send(pending);
	}

}
