package cn.dortarex.app.sync.batch;

import cn.dortarex.app.cache.model.Contact;

/**
 * Per-contact change events; implementations may buffer them until syncState(false).
 */
public interface EntitySink {

	/**
	 * Contact added.
	 */
	public void syncAdd(Contact contact);

	/**
	 * Contact removed.
	 */
	public void syncRemove(Contact contact);

	/**
	 * Reports the synchronization state; batching sinks pass on what they
	 * still hold once it is no longer in progress.
	 */
	public void syncState(boolean inProgress);

	/**
	 * Contact updated.
	 */
	public void syncUpdate(Contact contact);

}
