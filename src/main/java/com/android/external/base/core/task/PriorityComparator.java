/*
 * Queue comparator for PriorityTaskExecutor's pool. It casts both elements to PriorityTask and
 * delegates to compareTasks, so every queued runnable must be a PriorityTask or a
 * ClassCastException is thrown.
 */
package com.android.external.base.core.task;

import java.util.Comparator;

class PriorityComparator implements Comparator {
  final PriorityTaskExecutor owner;

  PriorityComparator(PriorityTaskExecutor priorityTaskExecutor) {
    owner = priorityTaskExecutor;
  }

  public int comparePriority(Runnable lhs, Runnable rhs) {
    return PriorityTaskExecutor.PriorityTask.compareTasks((PriorityTaskExecutor.PriorityTask) lhs,
        (PriorityTaskExecutor.PriorityTask) rhs);
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return comparePriority((Runnable) lhs, (Runnable) rhs);
  }
}
