/*
 * Receives add, remove and update events as whole lists of records.
 */
package cn.dortarex.app.sync.batch;

import java.util.List;

public interface ListCallback {
	public void syncAdd(List records);

	public void syncRemove(List records);

	public void syncUpdate(List records);
}
