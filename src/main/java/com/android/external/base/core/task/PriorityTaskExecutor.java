/*
 * Thread pool whose waiting tasks are ordered by priority instead of arrival. post(task, priority)
 * wraps the runnable in a PriorityTask. createPool backs the pool with a PriorityBlockingQueue
 * sorted by PriorityComparator, so higher priority values leave the queue first and equal
 * priorities run oldest first.
 */
package com.android.external.base.core.task;

import android.os.SystemClock;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityTaskExecutor extends ThreadPoolTaskExecutor {

  Comparator comparator = new PriorityComparator(this);

  public PriorityTaskExecutor() {
    super();
  }

  @Override
  public void createPool(int threadCount, long timeout) {
    pool =
        new ThreadPoolExecutor(threadCount, threadCount, timeout, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(11,
            comparator), new ThreadPoolExecutor.DiscardOldestPolicy());
  }

  public void post(Runnable task, int priority) {
    post(new PriorityTask(task, priority));
  }

  static class PriorityTask implements Runnable {

    private Runnable task;

    private long enqueueTime = SystemClock.elapsedRealtime();

    private int priority;

    public PriorityTask(Runnable task, int priority) {
      this.task = task;
      this.priority = priority;
    }

    /**
     * Example: priorities 5 and 2 give 2 - 5 = -3, so the priority-5 task sorts first. With equal
     * priorities, the task with the earlier enqueueTime gives a negative result and goes first.
     */
    public static final int compareTasks(PriorityTask lhs, PriorityTask rhs) {
      if (lhs.priority != rhs.priority) {
        return rhs.priority - lhs.priority; // high priority value first
      }
      return (int) (lhs.enqueueTime - rhs.enqueueTime);
    }

    @Override
    public void run() {
      if (task != null) {
        task.run();
      }
    }
  }
}
