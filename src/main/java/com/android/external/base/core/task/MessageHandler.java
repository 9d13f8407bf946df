/*
 * Callback that TaskHost.dispatchMessage invokes with each result Message a task produces.
 */
package com.android.external.base.core.task;

import android.os.Message;

public interface MessageHandler {
  public void handleMessage(Message message);
}
