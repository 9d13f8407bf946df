/*
 * A Sink that broadcasts notifications through RemoteManager as Remote messages with what 300 and
 * an action derived from the notification. An IdBatch is not broadcast directly: it goes as a
 * one-element list into a DelayAccumulator constructed with 2000. Lists passed on by that
 * accumulator reach a ChangeListener, which calls broadcastAll to merge them with ContactMerger
 * and broadcast each result.
 */
package cn.dortarex.app.cache.pinyin.notification;

import android.util.Log;

import cn.dortarex.app.observer.DelayAccumulator;
import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.service.Remote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteNotifier implements Sink {
	public RemoteNotifier() {
		this.cache = new DelayAccumulator(2000);
		this.cache.setTag("DataCache");
		this.cache.setNext(new ChangeListener(this));
	}

	private DelayAccumulator cache;

	/**
	 * An IdBatch uses its own action. A TypeSetNotification gives 305 when it matches 512, and 304
	 * otherwise. Anything else gives 300.
	 */
	private static final int typeOf(Notification2 notification) {
		return ((notification instanceof IdBatch)) ? ((IdBatch) notification)
				.getAction()
				: ((notification instanceof TypeSetNotification)) ? (notification
						.matches(512) ? 305 : 304) : 300;
	}

	private static final void broadcast(Notification2 notification) {
		Remote rem = new Remote();
		rem.setWhat(300);
		rem.setAction(typeOf(notification));
		rem.setAttachment(notification);
		Log.i("bind", "target");
		RemoteManager.getInstance().notifyHandlers(rem);
	}

	static final void broadcastAll(List ids) {
		List list2 = ContactMerger.merge(ids);
		// merge returns null only for null input, and ChangeListener never passes null, so the
		// loop always has a list.
		for (Iterator it = list2.iterator(); it.hasNext();)
			broadcast((IdBatch) (it.next()));
	}

	public void send(Notification2 notification) {
		if ((notification instanceof IdBatch)) {
			List ids = new ArrayList(1);
			ids.add((IdBatch) notification);
			this.cache.onChange(ids);
		} else
			broadcast(notification);
	}
}
