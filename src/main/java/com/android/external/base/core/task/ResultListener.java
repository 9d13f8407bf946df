/*
 * Result callback whose onResult does nothing by default; TaskRunner.ForwardingListener overrides
 * it.
 */
package com.android.external.base.core.task;

import android.os.Message;

public class ResultListener {

  public ResultListener() {

  }

  public void onResult(Message message) {


  }
}
