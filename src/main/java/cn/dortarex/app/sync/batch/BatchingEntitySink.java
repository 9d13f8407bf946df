/*
 * Buffers contacts by kind (add, update, remove) and passes each buffer to a ListSink as one list.
 * A buffer is sent as soon as it reaches batchSize. syncState(false) sends whatever is left, adds
 * first, then updates, then removes. Each kind has its own buffer, so downstream may receive a
 * kind started later before one started earlier.
 */
package cn.dortarex.app.sync.batch;

import cn.dortarex.app.cache.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class BatchingEntitySink implements EntitySink {

	/**
	 * @param batchSize
	 *            number of entities collected before a batch is passed
	 *            downstream.
	 */
	public BatchingEntitySink(ListSink downstream, int batchSize) {
		super();
		this.downstream = downstream;
		this.batchSize = batchSize;
	}

	/**
	 * Pass data further down synchronizing process.
	 */
	@Override
	public void syncAdd(Contact contact) {
		if (this.addBatch == null)
			this.addBatch = new ArrayList();
		addBatch.add(contact);
		// With batchSize 3, the third add sends a list of three; a batchSize of 1 or less sends
		// every add at once.
		if (this.addBatch.size() >= this.batchSize) {
			this.downstream.syncAdd(this.addBatch);
			// The next add starts a fresh list, so the list passed downstream is not touched
			// again.
			this.addBatch = null;
		}
	}

	@Override
	public void syncRemove(Contact contact) {
		if (this.removeBatch == null)
			this.removeBatch = new ArrayList();
		removeBatch.add(contact);
		if (this.removeBatch.size() >= this.batchSize) {
			this.downstream.syncRemove(this.removeBatch);
			this.removeBatch = null;
		}
	}

	@Override
	public void syncState(boolean inProgress) {
		if (!inProgress) {
			if (this.addBatch != null) {
				this.downstream.syncAdd(this.addBatch);
				this.addBatch = null;
			}
			if (this.updateBatch != null) {
				this.downstream.syncUpdate(this.updateBatch);
				this.updateBatch = null;
			}
			if (this.removeBatch != null) {
				this.downstream.syncRemove(this.removeBatch);
				this.removeBatch = null;
			}
		}
	}

	@Override
	public void syncUpdate(Contact contact) {
		if (this.updateBatch == null)
			this.updateBatch = new ArrayList();
		updateBatch.add(contact);
		if (this.updateBatch.size() >= this.batchSize) {
			this.downstream.syncUpdate(this.updateBatch);
			this.updateBatch = null;
		}
	}

	private ListSink downstream;
	private int batchSize;
	private List addBatch;
	private List updateBatch;
	private List removeBatch;

}
