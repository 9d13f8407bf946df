/*
 * Turns record lists into ContactBatch notifications, and id lists into IdBatch notifications, and
 * hands them to the Sink. Lists longer than 100 are split into chunks of 100. The type picks the
 * action: 1 gives 311 or 312, 512 gives 307 or 306, and 64 or any other type gives 302 or 301.
 * Each notification gets an nid from one shared AtomicInteger. A group sent together takes a
 * contiguous range of nids and, when tagged, carries the first nid and the group size as its
 * transaction.
 */
package cn.dortarex.app.cache.pinyin.notification;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Dispatcher {
	private Sink sink;
	/**
	 * Counter shared by every send path, so nids are unique across calls on this instance.
	 */
	private AtomicInteger sequence = new AtomicInteger();
	public Dispatcher(Sink sink) {
		this.sink = sink;
	}

	private List buildFromSparse(SparseArray sArray, int chunkSize) {
		List notifications = new ArrayList();
		// Each key in the SparseArray is used as the type of the list stored under it, and all
		// keys' batches end up in one flat list.
		for (int i = 0; i < sArray.size(); i++) {
			notifications.addAll(chunk((List) (sArray.valueAt(i)),
					sArray.keyAt(i), chunkSize));
		}
		return notifications;
	}

	private List chunk(List contacts, int type, int chunkSize) {
		List notifications = new ArrayList();
		// Only lists strictly longer than chunkSize are split. For example, 250 items with a
		// chunkSize of 100 give three sublists: items 0 to 99, 100 to 199 and 200 to 249.
		if (contacts.size() > chunkSize) {
			for (int i = 0; i < contacts.size(); i += chunkSize) {
				// subList is only a view of the caller's list, so each chunk is copied into its
				// own ArrayList.
				List copied = new ArrayList(
						contacts.subList(i, Math.min(i + chunkSize, contacts.size())));
				notifications.add(createBatch(copied, type));	
			}
			return notifications;
		}
		// A list at or under the limit, including an empty one, is passed through uncopied as a
		// single batch.
		notifications.add(createBatch(contacts, type));

		return notifications;
	}

	private void deliver(Notification2 notification) {
		sink.send(notification);
	}

	private Notification2 createIdBatch(List list, int type) {
		IdBatch batch;
		switch (type) {
		case 1:
			batch = new IdBatch(list, type, 312);
			break;
		case 64:
			batch = new IdBatch(list, type, 301);
			break;
		case 512:
			batch = new IdBatch(list, type, 306);
			break;
		default:
			batch = new IdBatch(list, type, 301);
			break;
		}
		return batch;
	}

	private Notification2 createBatch(List list,
			int type) {
		ContactBatch batch;
		switch (type) {
		case 1:
			batch = new ContactBatch(list, type, 311);
			break;
		case 64:
			batch = new ContactBatch(list, type, 302);
			break;
		case 512:
			batch = new ContactBatch(list, type, 307);
			break;
		default:
			batch = new ContactBatch(list, type, 302);
			break;
		}
		return batch;
	}

	private void send(Notification2 notification) {
		// A single notification gets the next nid and no transaction.
		notification.setNid(sequence.getAndIncrement());
		deliver(notification);
	}

	private void send(List notifications) {
		send(notifications, false);
	}

	private void send(List notifications,
			boolean attachTransactionId) {
		int size = notifications.size();
		// Reserves size consecutive ids in one atomic step. With the counter at 10 and 3
		// notifications, the nids are 10, 11 and 12, the transaction is 10/3, and the counter is
		// left at 13.
		int batchId = sequence.getAndAdd(size);
		int iteratedId = batchId;
		for (Iterator it = notifications.iterator(); it.hasNext();) {
			Notification2 notification = (Notification2) (it.next());
			int nid = iteratedId;
			iteratedId++;
			notification.setNid(nid);
			if (attachTransactionId) {
				// The transaction id equals the first notification's nid, and the count lets a
				// receiver tell when every part has arrived.
				notification.setTransaction(batchId,size);
			}
			deliver(notification);
		}
	}

	public void sendSparse(SparseArray sArray) {
		// Every type in the array shares one transaction, so the receiver treats them as a single
		// unit.
		send(buildFromSparse(sArray, 100), true);
	}

	public void sendList(List contacts, int type) {
		send(chunk(contacts, type, 100));
	}

	public void sendListTagged(List contacts, int type,
			boolean attachTransactionId) {
		send(chunk(contacts, type, 100), attachTransactionId);
	}

	public void sendIds(List ids, int type) {
		send(createIdBatch(ids, type));
	}
}
