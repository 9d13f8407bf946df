/*
 * Buffers records by kind (add, update, remove) and hands each full buffer to a ListCallback as
 * one list. A buffer is sent once its size reaches batchSize, and syncState(false) drains the
 * leftovers in the order adds, updates, removes. The three buffers fill independently, so
 * downstream can receive batches of different kinds out of call order.
 */
package cn.dortarex.app.sync.batch;

import cn.dortarex.app.cache.model.PageRequest;

import java.util.ArrayList;
import java.util.List;

public class BatchingRecordSink implements RecordSink {
	private ListCallback downstream;
	private int batchSize;
	private List addBatch;
	private List updateBatch;
	private List removeBatch;

	/**
	 * @param batchSize
	 *            number of records collected before a batch is passed
	 *            downstream.
	 */
	public BatchingRecordSink(ListCallback downstream, int batchSize) {
		super();
		this.downstream = downstream;
		this.batchSize = batchSize;
	}

	/**
	 * Pass data further down synchronizing process.
	 */
	@Override
	public void syncAdd(PageRequest record) {
		if (this.addBatch == null)
			this.addBatch = new ArrayList();
		addBatch.add(record);
		// E.g. with batchSize 2 the second add sends a two-record list; zero or one forwards each
		// record immediately.
		if (this.addBatch.size() >= this.batchSize) {
			this.downstream.syncAdd(this.addBatch);
			this.addBatch = null;
		}
	}

	@Override
	public void syncRemove(PageRequest record) {
		if (this.removeBatch == null)
			this.removeBatch = new ArrayList();
		removeBatch.add(record);
		if (this.removeBatch.size() >= this.batchSize) {
			this.downstream.syncRemove(this.removeBatch);
			this.removeBatch = null;
		}
	}

	@Override
	public void syncState(boolean inProgress) {
		// syncState(true) leaves all buffers in place; only the end-of-sync signal drains them.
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
	public void syncUpdate(PageRequest record) {
		if (this.updateBatch == null)
			this.updateBatch = new ArrayList();
		updateBatch.add(record);
		if (this.updateBatch.size() >= this.batchSize) {
			this.downstream.syncUpdate(this.updateBatch);
			this.updateBatch = null;
		}
	}
}
