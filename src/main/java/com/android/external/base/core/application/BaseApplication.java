/*
 * Abstract Application base stored by AppConfig; it keeps private debug and terminating flags,
 * each changed only through its setter.
 */
package com.android.external.base.core.application;

import android.app.Application;

public abstract class BaseApplication extends Application {

  private boolean debugEnabled = false;

  public void setDebugEnabled(boolean param){
    debugEnabled = param;
  }

  private boolean terminating = false;

  public void setTerminating(boolean param){
    terminating = param;
  }


  public BaseApplication() {
    super();
  }

}
