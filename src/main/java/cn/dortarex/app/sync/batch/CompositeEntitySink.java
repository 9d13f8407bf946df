/*
 * Fans each EntitySink call out to every sink given to the constructor, in array order.
 */
package cn.dortarex.app.sync.batch;

import cn.dortarex.app.cache.model.Contact;

public class CompositeEntitySink implements EntitySink {
	private EntitySink[] sinks;

	public CompositeEntitySink(EntitySink... sinks) {
		super();
		this.sinks = sinks;
	}

	@Override
	public void syncAdd(Contact contact) {
		// An exception from one sink stops the later sinks from receiving the call; an empty array
		// makes every method do nothing.
		for (EntitySink s : this.sinks) {
			s.syncAdd(contact);
		}
	}

	@Override
	public void syncRemove(Contact contact) {
		for (EntitySink s : this.sinks) {
			s.syncRemove(contact);
		}
	}

	@Override
	public void syncState(boolean inProgress) {
		for (EntitySink s : this.sinks) {
			s.syncState(inProgress);
		}
	}

	@Override
	public void syncUpdate(Contact contact) {
		for (EntitySink s : this.sinks) {
			s.syncUpdate(contact);
		}
	}
}
