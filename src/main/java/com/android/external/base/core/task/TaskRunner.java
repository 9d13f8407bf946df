/*
 * Base for starting tasks through the shared TaskManager; subclasses implement start and
 * onMessage. startTask turns a mode number into execute's cancel and createRun flags and passes
 * the ForwardingListener. That way, results from a new or joined worker arrive at onMessage.
 */
package com.android.external.base.core.task;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

public abstract class TaskRunner {

  /**
   * One listener per runner, so joining the same worker again adds nothing, since addCallback
   * skips duplicates.
   */
  private ForwardingListener listener = new ForwardingListener();
  private ArrayList workers = new ArrayList();
  private TaskManager manager = TaskManager.getInstance();
  public MessageHandler handler;
  public Context context;

  public TaskRunner() {

  }


  protected abstract void onMessage(Message msg);

  public class ForwardingListener extends ResultListener {

    @Override
    public void onResult(Message message) {
      onMessage(message);
    }

  }

  public String startTask(Message message, Context context, MessageHandler handler, TaskHost callback, int canceled,
      TaskExecutor executor) {
    this.context = context;
    // Mode values other than 0, 1 and 2 leave both flags false and behave like mode 0.
    boolean same = false;
    boolean createRun = false;
    // 0: join a running task with the same code, 1: always start a new one, 2: cancel running ones and start a new one
    if (canceled == 0) {
      same = false;
      createRun = false;
    } else if (canceled == 1) {
      same = false;
      createRun = true;
    } else if (canceled == 2) {
      same = true;
      createRun = true;
    }
    TaskWorker worker =
        manager.execute(message, this.context, handler, callback, same, createRun, listener, executor);
    // A null worker means the request joined a running task; its results still reach onMessage.
    return worker != null ? worker.tag : "-200";
  }

  public abstract String start();

  public abstract String start(Object... params);

  public void cancelAllTasks() {
    if (manager != null) {
      manager.cancelAll();
    }
  }


  public void cancelByTag(int what, String tag) {
    if (manager != null) {
      manager.cancelTaskByTag(what, tag);
    }
  }
}
