/*
 * State is an inner class, so it reads the enclosing TaskHost's task field on each call. With no
 * task attached, isRunning is false and finish does nothing.
 */
package com.android.external.base.core.task;

/**
 * A TaskHost whose work reads the state of the worker that runs it: state.isRunning() while the
 * worker runs, state.finish() to stop it, and state.token, the task's token for HttpFetcher.
 */
public abstract class BaseTask extends TaskHost {

	protected final State state = new State();

	public class State {
		public final Object token = BaseTask.this;

		public boolean isRunning() {
			return task != null && task.isRunning();
		}

		public void finish() {
			if (task != null) {
				task.stopRun();
			}
		}
	}
}
