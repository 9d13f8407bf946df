package cn.dortarex.app.cache.pinyin.notification;

/**
 * The Runnable posted for each submitted notification. One with a transaction id goes to
 * handleTransaction for reassembly; any other goes straight to dispatch.
 */
class ProcessTask implements Runnable {
	private final Notification2 notification ;
	final NotificationResponder owner;
	ProcessTask(NotificationResponder responder,Notification2 notification) {
		this.owner = responder;
		this.notification = notification;
	}
	@Override
	public void run() {
		if(notification.hasTransaction())
			owner.handleTransaction(notification);
		else
			owner.dispatch(notification);	
	}

}
