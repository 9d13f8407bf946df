/*
 * Forwards each notification and each batch to every object that getObservers returns. Each
 * observer is cast to NotificationListener, so anything registered must implement that interface.
 */
package cn.dortarex.app.cache.pinyin.notification;

import cn.dortarex.util.ObservableList;

import java.util.Iterator;
import java.util.List;

public class ListenerHub extends ObservableList  implements NotificationListener{
	public void onNotification(Notification2 notification) {
		for (Iterator it = getObservers().iterator(); it.hasNext();) {			
			((NotificationListener) it.next()).onNotification(notification);
		}
	}

	public void onBatch(List ids, int type) {
		for (Iterator it = getObservers().iterator(); it.hasNext();) {
			((NotificationListener) it.next()).onBatch(ids, type);
		}
	}
	/**
	 * A listener whose two callbacks do nothing, for callers that need a listener but no reaction.
	 */
	public static class NullListener implements NotificationListener
	{
		public void onNotification(Notification2 notification) {
		}

		public void onBatch(List ids, int type) {
		}
		
	}
}
