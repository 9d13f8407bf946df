/*
 * Receives add, remove and update events as whole lists of entities.
 */
package cn.dortarex.app.sync.batch;

import java.util.List;

public interface ListSink {
	public void syncAdd(List entities);

	public void syncRemove(List entities);

	public void syncUpdate(List entities);
}
