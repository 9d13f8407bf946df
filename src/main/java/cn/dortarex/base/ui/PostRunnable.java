/*
 * Runs the wrapped task from the handler only if the fragment is still added when the task is
 * dequeued.
 */
package cn.dortarex.base.ui;

class PostRunnable implements Runnable {

	final TFragment fragment;

	private final Runnable task;

	PostRunnable(TFragment fragment, Runnable task) {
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
