/*
 * Fans each RecordSink call out to every sink given to the constructor, in array order.
 */
package cn.dortarex.app.sync.batch;

import cn.dortarex.app.cache.model.PageRequest;

public class CompositeRecordSink implements RecordSink {
	private RecordSink[] sinks;

	public CompositeRecordSink(RecordSink... sinks) {
		super();
		this.sinks = sinks;
	}

	@Override
	public void syncAdd(PageRequest record) {
		// An exception from one sink stops the later sinks from receiving the call; an empty array
		// makes every method do nothing.
		for (RecordSink s : this.sinks) {
			s.syncAdd(record);
		}
	}

	@Override
	public void syncRemove(PageRequest record) {
		for (RecordSink s : this.sinks) {
			s.syncRemove(record);
		}
	}

	@Override
	public void syncState(boolean inProgress) {
		for (RecordSink s : this.sinks) {
			s.syncState(inProgress);
		}
	}

	@Override
	public void syncUpdate(PageRequest record) {
		for (RecordSink s : this.sinks) {
			s.syncUpdate(record);
		}
	}
}
