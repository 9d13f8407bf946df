/*
 * Tracks, per message code, the TaskWorkers running for it and decides whether a request starts a
 * worker or joins existing ones. execute records and starts workers, and each finished runnable
 * calls onFinish to remove its worker. The cancel methods stop workers and drop whole entries. All
 * map access holds the reentrant taskMap lock, so locked methods can call each other.
 */
package com.android.external.base.core.task;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.android.external.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TaskManager implements TaskWorker.WorkerCallback {

  private static TaskManager instance;

  /**
   * Maps Integer codes to ArrayLists of TaskWorker; a list is removed once it becomes empty.
   */
  private HashMap taskMap = new HashMap();

  private int sameCodeCount = 0;

  public TaskManager() {
    super();
  }

  /**
   * When live workers exist for the code, attaches the listener to each so it receives their
   * results and returns true. A null or empty list is removed and counts as no running task.
   */
  private boolean hasRunningTask(int what, ResultListener result) {
    synchronized (taskMap) {
      if (taskMap.containsKey(what)) {
        ArrayList values = (ArrayList) taskMap.get(what);
        if (values == null || values.size() == 0) {
          taskMap.remove(what);
          return false;
        }
        for (Object workerObj : values) {
          TaskWorker worker = (TaskWorker) workerObj;
          worker.addCallback(result);
        }
        return true;
      }
    }

    return false;
  }

  public static TaskManager getInstance() {
    if (instance == null) {
      instance = new TaskManager();
    }

    return instance;
  }

  public TaskWorker execute(Message message, Context inContext, MessageHandler handler, TaskHost back,
      boolean canceled, boolean createRun, ResultListener result, TaskExecutor taskExecutor) {
    TaskWorker worker = null;
    synchronized (taskMap) {
      if (canceled) {
        cancelTask(message.what);
      }

      // Example: with createRun false and a worker already running, result is attached to that
      // worker and null is returned. With createRun true, a new worker always starts, after
      // cancelTask when canceled is set.
      if (createRun || !hasRunningTask(message.what, result)) {
        worker = new TaskWorker(inContext, message, handler, this, back, result, taskExecutor);
        ArrayList values = (ArrayList) taskMap.get(message.what);

        if (values == null) {
          values = new ArrayList();
          taskMap.put(message.what, values);
        }
        values.add(worker);
        // Without an executor, the task runs here synchronously, and its onFinish removes the
        // worker before execute returns.
        worker.start();
      } else {
        sameCodeCount += 1;
        Logger.logDefault("samecode runing ==" + sameCodeCount);
      }
    }

    return worker;
  }

  @Override
  public void onStart() {

  }

  public void cancelTask(int which) {
    synchronized (taskMap) {
      if (taskMap.containsKey(which)) {
        ArrayList values = (ArrayList) taskMap.get(which);
        if (values != null) {
          for (Object item : values) {
            TaskWorker worker = (TaskWorker) item;
            Logger.logDefault("cancelworker ==" + worker.tag);
            worker.cancel();
          }
        }

        taskMap.remove(which);
      }
    }
  }

  /**
   * An empty tag cancels every worker; either way, the whole entry for the code is removed.
   */
  public void cancelTaskByTag(int what, String tag) {
    synchronized (taskMap) {
      if (taskMap.containsKey(what)) {
        ArrayList values = (ArrayList) taskMap.get(what);
        if (values != null) {
          for (Object item : values) {
            TaskWorker worker = (TaskWorker) item;
            if (TextUtils.isEmpty(tag)) {
              worker.cancel();
            } else {
              if (tag.equals(worker.tag)) {
                worker.cancel();
              }
            }

          }
        }

        taskMap.remove(what);
      }
    }
  }

  @Override
  public void onFinish(TaskWorker worker) {
    removeWorker(worker);
  }

  /**
   * Reached from a runnable's finally block; the code's entry is dropped when its list becomes
   * empty.
   */
  public void removeWorker(TaskWorker worker) {
    synchronized (taskMap) {
      Logger.logDefault("===============clean========" + worker.tag);
      if (worker == null || worker.message == null) {
        return;
      }
      if (taskMap.containsKey(worker.message.what)) {
        ArrayList values = (ArrayList) taskMap.get(worker.message.what);
        if (values == null) {
          taskMap.remove(worker.message.what);
          return;
        }
        if (values.contains(worker)) {

          values.remove(worker);
          if (values.size() == 0) {
            taskMap.remove(worker.message.what);
          }
        }
        Logger.logDefault("clean taskmap size ==" + taskMap.size());
      }
    }
  }

  public void cancelAll() {
    synchronized (taskMap) {
      // Iterates a copy of the keys because cancelTask removes entries from taskMap.
      HashMap map = new HashMap();
      map.putAll(taskMap);
      Set<Integer> set = map.keySet();
      for (Integer which : set) {
        cancelTask(which.intValue());
      }
    }
  }
}
