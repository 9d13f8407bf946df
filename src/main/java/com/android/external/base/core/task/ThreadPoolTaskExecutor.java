/*
 * Fixed-size pool behind TaskExecutor: createPool sets threadCount core and maximum threads, a
 * keep-alive of timeout milliseconds and a LinkedBlockingQueue. Until createPool runs, or after
 * shutdownAndClear, the pool is null, posts are dropped and isShutdown reports true.
 */
package com.android.external.base.core.task;

import com.android.external.base.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTaskExecutor extends TaskExecutor {
  protected ThreadPoolExecutor pool = null;

  public ThreadPoolTaskExecutor() {

  }

  public void createPool(int threadCount, long timeout) {
    pool =
        new ThreadPoolExecutor(threadCount, threadCount, timeout, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
            new ThreadPoolExecutor.DiscardOldestPolicy());
  }

  @Override
  public void post(Runnable task) {
    Logger.logInfo("ThreadPool", "new task start ");
    if (pool == null) {
      return;
    }
    if (pool.isShutdown()) {
      pool.prestartAllCoreThreads();
    }
    Logger.logInfo("ThreadPool", "new task ");
    pool.execute(task);
  }

  @Override
  public boolean isShutdown() {
    if (pool == null) {
      return true;
    } else {
      return pool.isShutdown();
    }
  }

  public void shutdownAndClear() {
    if (pool != null && !pool.isShutdown()) {
      pool.shutdown();
      pool = null;
    }
  }

  /**
   * Keeps the pool reference, so isShutdown stays true and WorkerRunnable.isRunning turns false.
   */
  public void shutdown() {
    if (pool != null) {
      pool.shutdown();
    }
  }
}
