package cn.dortarex.app.sync.batch;

import cn.dortarex.app.cache.model.PageRequest;

/**
 * Per-record change events for PageRequest; implementations may buffer them until
 * syncState(false).
 */
public interface RecordSink {

	/**
	 * Record added.
	 */
	public void syncAdd(PageRequest entity);

	/**
	 * Record removed.
	 */
	public void syncRemove(PageRequest entity);

	/**
	 * Reports the synchronization state; batching sinks pass on what they
	 * still hold once it is no longer in progress.
	 */
	public void syncState(boolean inProgress);

	/**
	 * Record updated.
	 */
	public void syncUpdate(PageRequest entity);

}
