/*
 * Base for the work a task performs: a WorkerRunnable calls execute, and execute reports results
 * through dispatchMessage. dispatchMessage forwards them to the worker's result listeners and to
 * the runnable's handler.
 */
package com.android.external.base.core.task;

import android.os.Message;

import java.util.ArrayList;

public abstract class TaskHost {

  public TaskWorker.WorkerRunnable task;

  public abstract void execute();

  public void dispatchMessage(int what, Object obj) {
    // Results are dropped once the runnable has been stopped or its executor shut down.
    if (task != null && task.isRunning()) {
      if (task.worker != null && task.worker.callbacks != null) {
        // Iterates a copy so listeners added to the worker during dispatch do not disturb the
        // loop.
        ArrayList<ResultListener> cpcallbacks = new ArrayList<ResultListener>();
        cpcallbacks.addAll(this.task.worker.callbacks);
        for (ResultListener callback : cpcallbacks) {
          if (callback != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            callback.onResult(message);
          }
        }
      }

      Message msg = Message.obtain();
      msg.what = what;
      msg.obj = obj;
      if (task.handler != null) {
        task.handler.handleMessage(msg);
      }
    }
  }

  public void setTask(TaskWorker.WorkerRunnable task) {
    this.task = task;
  }


  public abstract void cancel();

  public void resetTask(TaskWorker.WorkerRunnable task) {
    this.task = task;
  }
}
