/*
 * Returns AppConfig's current application, re-reading it on each call and caching it locally.
 */
package com.android.external.base.core.application;

public class AppHolder {
  
  private static BaseApplication application;

  public static BaseApplication getApplication(){
    application = AppConfig.getApplication();
    
    return application;
  }

}
