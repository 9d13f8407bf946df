/*
 * Runs one task request. start builds a fresh WorkerRunnable, stops any previous one, marks it
 * running, and posts it to the executor or runs it on the calling thread. The runnable calls
 * onStart, then TaskHost.execute, and always onFinish, which lets TaskManager remove the worker.
 * The host keeps a reference to the current runnable and checks its running flag before delivering
 * results to callbacks.
 */
package com.android.external.base.core.task;

import android.content.Context;
import android.os.Message;

import com.android.external.base.util.IdGenerator;
import com.android.external.base.util.Logger;

import java.util.ArrayList;

public class TaskWorker {

  /**
   * Replaced by a generated UUID in the constructor; TaskRunner returns it and cancelTaskByTag
   * matches against it.
   */
  public String tag = "0";

  private WorkerCallback listener;

  private TaskHost taskCallback;

  private TaskWorker self;

  public Context context;

  public Message message;

  public MessageHandler handler;

  public WorkerRunnable taskRunner;

  private TaskExecutor executor;

  /**
   * ResultListeners receiving this worker's results; joining listeners arrive through addCallback.
   */
  public ArrayList callbacks;

  public interface WorkerCallback {
    void onStart();

    void onFinish(TaskWorker worker);
  }

  private void setRunner(WorkerRunnable runner) {
    cancel();
    taskRunner = runner;
  }

  public void cancel() {
    if (taskRunner != null) {
      taskRunner.stopRun();
      taskRunner = null;
    }
  }

  public class WorkerRunnable implements Runnable {

    private boolean running = false;

    public MessageHandler handler;

    public WorkerCallback listener;

    public Context context;

    public TaskWorker worker;

    public TaskHost taskCallback = null;

    public Message message;

    private TaskExecutor executor;

    public WorkerRunnable(Context context, Message message, TaskWorker worker, MessageHandler handler,
        WorkerCallback listener, TaskHost taskCallback) {
      this.message = message;
      this.context = context;
      this.handler = handler;
      this.listener = listener;
      this.taskCallback = taskCallback;
      this.worker = worker;
      // Points the worker's host at this runnable, using the outer worker's host rather than the
      // constructor argument.
      if (TaskWorker.this.taskCallback != null) {
        TaskWorker.this.taskCallback.setTask(this);
      }
    }

    public void setExecutor(TaskExecutor executor) {
      this.executor = executor;
    }

    /**
     * False once stopRun has run or the executor is shut down; dispatchMessage uses this to drop
     * results.
     */
    public boolean isRunning() {
      if (executor != null) {
        return running && !executor.isShutdown();
      } else {
        return running;
      }
    }

    public void stopRun() {
      if (TaskWorker.this.taskCallback != null) {
        TaskWorker.this.taskCallback.cancel();
      }
      Logger.logDefault("setisthreadrun = false");
      running = false;


      if (TaskWorker.this.taskCallback != null) {
        TaskWorker.this.taskCallback.resetTask(this);
      }
    }

    public void markRunning() {
      this.running = true;
      if (TaskWorker.this.taskCallback != null) {
        TaskWorker.this.taskCallback.resetTask(this);
      }
    }

    @Override
    public void run() {
      Logger.logTagged("Task", "run");

      if (listener != null) {
        listener.onStart();
      }

      // execute runs synchronously; onFinish follows only after it returns or throws.
      try {
        if (TaskWorker.this.taskCallback != null) {
          TaskWorker.this.taskCallback.execute();
        }
      } finally {
        if (listener != null) {
          listener.onFinish(worker);
        }
      }

    }
  }

  public TaskWorker(Context inContext, Message message, MessageHandler handler, WorkerCallback listener,
      TaskHost callback, ResultListener result, TaskExecutor taskExecutor) {
    context = inContext;
    this.handler = handler;
    this.listener = listener;
    this.taskCallback = callback;
    self = this;
    this.tag = IdGenerator.generateUuid();
    callbacks = new ArrayList();
    if (result != null) {
      callbacks.add(result);
    }
    this.message = message;
    this.executor = taskExecutor;
  }


  public void addCallback(ResultListener callback) {
    if (!callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  public boolean start() {
    Logger.logDefault("start");

    WorkerRunnable run = new WorkerRunnable(context, message, self, handler, listener, taskCallback);
    run.setExecutor(executor);
    setRunner(run);
    // Must follow setRunner: stopping the old runnable points the host back at it. This call
    // re-points the host at the new runnable and sets running, which dispatchMessage requires.
    run.markRunning();
    if (executor != null) {
      // With an executor, start returns at once and the task runs on a pool thread; with null, it
      // runs inline before start returns.
      executor.post(run);
    } else {
      run.run();
    }
    return true;
  }

}
