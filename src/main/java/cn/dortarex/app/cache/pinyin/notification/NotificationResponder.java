/*
 * Handles submitted notifications one at a time on its own handler thread. A notification with a
 * transaction is held in a Batch keyed by its transaction id until the stated count of parts has
 * arrived. The parts are then dispatched together, the RecordUpdate of each affected type is
 * refreshed, and a TypeSetNotification goes to the sink and the hub. Other notifications are
 * dispatched at once: their records or ids go to the RecordUpdate for their type, hub listeners
 * get the records, and the notification is passed on to the sink.
 */
package cn.dortarex.app.cache.pinyin.notification;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import cn.dortarex.app.pinyin.IndexProvider;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.util.ObservableList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotificationResponder {
	/**
	 * Incomplete transactions keyed by transaction id; it is always accessed while synchronized on
	 * itself.
	 */
	private SparseArray pendingBatches = new SparseArray();
	private ListenerHub hub = new ListenerHub();
	private Sink sink;
	private IndexProvider store;

	public NotificationResponder(Sink sink, IndexProvider contentUpdate) {
		this.sink = sink;
		this.store = contentUpdate;
		this.thread = new HandlerThread("NotificationResponser");
		this.thread.start();
		// The thread is started in the constructor. All posted tasks run one after another on its
		// looper, in the order they were posted.
		this.handler = new Handler(this.thread.getLooper());
	}

	private Handler handler;
	private HandlerThread thread;

	/**
	 * Walks nested batches recursively and adds the type of every TypedNotification it reaches.
	 * Other kinds of notification add nothing.
	 */
	private final static void collectTypes(Notification2 notification,
			Set<Integer> constraints) {
		if (notification == null) {
			return;
		}
		if (notification instanceof Batch) {
			Batch batch = (Batch) notification;
			if (batch.getItems() != null) {
				for (Iterator it = batch.getItems().iterator(); it.hasNext();) {
					collectTypes((Notification2) it.next(), constraints);
				}
			}
		} else if (notification instanceof TypedNotification) {
			TypedNotification typed = (TypedNotification) notification;
			constraints.add(typed.getType());
		}
	}

	private void invalidateAll(Set collected) {
		for (Iterator iter = collected.iterator(); iter.hasNext();) {
			int type = ((Integer) (iter.next())).intValue();
			RecordUpdate update = store.updateFor(type);
			if (update != null) {
				// Called once per distinct collected type, with null records and false.
				update.refreshRecords(null, false);
			}
		}

	}

	private void post(Notification2 notification) {
		this.handler.post(new ProcessTask(this, notification));
	}

	/**
	 * For example, with transaction 10/3, the first part creates and stores the batch, and the
	 * second only adds to it. The third brings the count to 3, which removes the batch and
	 * processes it.
	 */
	final void handleTransaction(Notification2 notification) {
		int transactionId = notification.getTransactionId();
		int transactionCount = notification.getTransactionCount();
		Batch batch = null;
		synchronized (this.pendingBatches) {
			batch = (Batch) this.pendingBatches.get(transactionId);
			if (batch == null) {
				batch = new Batch();
				batch.setNid(transactionId);
				batch.setTransaction(transactionId, transactionCount);
				this.pendingBatches.put(transactionId, batch);
			}
			batch.addItem(notification);
			// Completion needs an exact match with the count. A part that arrives after its
			// transaction has completed starts a new batch under the same id.
			if (batch.getCount() == transactionCount) {
				this.pendingBatches.remove(transactionId);
			} else
				batch = null;
		}
		if (batch != null) {
			// Dispatching first lets the parts reach their RecordUpdates before each type is
			// refreshed and the type set is announced.
			dispatch(batch);
			Set collectedTypes = new HashSet();
			collectTypes(batch, collectedTypes);
			invalidateAll(collectedTypes);
			TypeSetNotification notfication = new TypeSetNotification(
					collectedTypes);
			deliver(notfication);
			this.hub.onNotification(notfication);
		}
	}
	final void dispatch(Notification2 notification) {
		if (notification == null) {
			return;
		}
		if (notification instanceof Batch) {
			Batch batch = (Batch) notification;
			if (batch.getItems() != null) {
				for (Iterator it = batch.getItems().iterator(); it.hasNext();) {
					dispatch((Notification2) it.next());
				}
			}
		} else if (notification instanceof TypedNotification) {
			TypedNotification notfication = (TypedNotification) notification;
			int type = notfication.getType();
			int action = notfication.getAction();
			// A notification whose type has no RecordUpdate is dropped without effect.
			RecordUpdate update = store.updateFor(type);
			if (update != null) {
				// These are the action codes Dispatcher assigns: 302, 307 and 311 for record
				// batches, and 301, 306 and 312 for id batches. Any other action is ignored.
				switch (action) {
				case 302:
				case 307:
				case 311:
					if (notification instanceof ContactBatch) {
						ContactBatch cb = (ContactBatch) notification;
						List objects = cb.getContacts();
						if (objects != null) {
							// A record batch inside a transaction is only refreshed here and is
							// not sent on its own; the TypeSetNotification sent later stands for
							// it. Without a transaction, the records are persisted and sent right
							// away.
							if (cb.hasTransaction())
								update.refreshRecords(objects, true);
							else {
								update.persistRecords(objects);
								send(cb);
							}
							hub.onBatch(objects, type);
						}
					}
					// falls through; only an IdBatch is handled below
				case 301:
				case 306:
				case 312:
					if (notification instanceof IdBatch) {
						IdBatch ib = (IdBatch) notification;
						List ids = ib.getIds();
						if (ids != null) {
							update.syncKeys(ids);
							send(ib);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns true in every case; for a PendingNotification it also uses up one retry.
	 */
	private boolean flushIfDue(Notification2 notification) {

		if ((notification instanceof PendingNotification)
				&& ((PendingNotification) notification).consumeRetry())
			((PendingNotification) notification).getInner();
		return true;
	}

	/**
	 * A notification is wrapped with a budget of 20 retries unless it is already wrapped, and is
	 * resent on the same handler 3000 ms later.
	 */
	private void scheduleRetry(Notification2 notification) {
		PendingNotification padding;
		if (!((notification instanceof PendingNotification)))
			padding = new PendingNotification(notification, 20);
		else
			padding = (PendingNotification) notification;

		handler.postDelayed(new RetryTask(this, padding), 3000L);
	}

	private void deliver(Notification2 notification) {
		Notification2 inner;
		if ((notification instanceof PendingNotification)) {
			inner = ((PendingNotification) notification).getInner();
		} else {
			inner = notification;
		}
		// A record batch reaches the sink only as the IdBatch that its toIds returns.
		if ((inner instanceof ContactBatch)) {
			notification = ((ContactBatch) inner).toIds();
		}
		else
		{
			notification = inner;
		}
		sink.send(notification);
	}

	final void send(Notification2 notification) {
		if (flushIfDue(notification))
			deliver(notification);
		else
			scheduleRetry(notification);
	}
	public ObservableList getHub() {
		return hub;
	}
	/**
	 * Can be called from any thread; the work itself happens later, on the handler thread.
	 */
	public void submit(Notification2 notification)
	{
		post(notification);
	}
}
