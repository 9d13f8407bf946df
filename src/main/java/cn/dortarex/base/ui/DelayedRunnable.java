/*
 * Runs the wrapped task only if the fragment is still added when the handler's delay ends.
 */
package cn.dortarex.base.ui;

class DelayedRunnable implements Runnable {
	
	final TFragment fragment;

	private final Runnable task;

	DelayedRunnable(TFragment fragment, Runnable task) {
		this.fragment = fragment;
		this.task = task;
	}

	@Override
	public void run() {
		if(fragment.isAdded()) {
			task.run();
		}
	}
}
