/*
 * Forwards each list call to every ListSink passed in, in array order, all sharing the same list.
 */
package cn.dortarex.app.sync.batch;

import java.util.List;

public class CompositeListSink implements ListSink {
	private ListSink[] sinks;

	public CompositeListSink(ListSink... sinks) {
		super();
		this.sinks = sinks;
	}

	@Override
	public void syncAdd(List entities) {
		// An exception from one sink skips the sinks after it.
		for (ListSink s : this.sinks) {
			s.syncAdd(entities);
		}
	}

	@Override
	public void syncRemove(List entities) {
		for (ListSink s : this.sinks) {
			s.syncRemove(entities);
		}
	}

	@Override
	public void syncUpdate(List entities) {
		for (ListSink s : this.sinks) {
			s.syncUpdate(entities);
		}
	}
}
