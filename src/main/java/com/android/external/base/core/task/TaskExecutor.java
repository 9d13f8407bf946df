/*
 * Abstract executor that TaskWorker posts runnables to; isShutdown also gates
 * WorkerRunnable.isRunning.
 */
package com.android.external.base.core.task;

public abstract class TaskExecutor {

  public abstract void post(Runnable task);

  public abstract boolean isShutdown();
}
