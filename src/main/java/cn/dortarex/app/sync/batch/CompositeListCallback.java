/*
 * Forwards each list call to every ListCallback passed in, in order, all receiving the same list
 * instance.
 */
package cn.dortarex.app.sync.batch;

import java.util.List;

public class CompositeListCallback implements ListCallback {
	private ListCallback[] sinks;

	public CompositeListCallback(ListCallback... sinks) {
		super();
		this.sinks = sinks;
	}

	@Override
	public void syncAdd(List records) {
		// A callback that changes the list changes what later callbacks see.
		for (ListCallback s : this.sinks) {
			s.syncAdd(records);
		}
	}

	@Override
	public void syncRemove(List records) {
		for (ListCallback s : this.sinks) {
			s.syncRemove(records);
		}
	}

	@Override
	public void syncUpdate(List records) {
		for (ListCallback s : this.sinks) {
			s.syncUpdate(records);
		}
	}

}
