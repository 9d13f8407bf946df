/*
 * Process-wide settings kept in static fields: version, channel, debug and logging flags, package
 * name and the running BaseApplication. Each setter overwrites the shared value and each getter
 * reads it, with no synchronization, so values are best set during startup before other code reads
 * them. Version can be set but has no getter.
 */
package com.android.external.base.core.application;

public class AppConfig {

  private static String version = "1.0.0.0";

  private static String channel = "00000";

  private static boolean debugEnabled = true;

  private static boolean loggingEnabled = false;

  /**
   * Null until setApplication runs; AppHolder reads it through getApplication.
   */
  private static BaseApplication application;

  private static String packageName = "com.android.external.base";


  public static void setApplication(BaseApplication app) {
    application = app;
  }


  public static void setChannel(String channel) {
    AppConfig.channel = channel;
  }

  public static void setDebugEnabled(boolean enabled) {
    AppConfig.debugEnabled = enabled;
  }

  public static void setLoggingEnabled(boolean data) {
    AppConfig.loggingEnabled = data;
  }

  public static void setPackageName(String name) {
    AppConfig.packageName = name;
  }
  
  public static void setVersion(String version){
    AppConfig.version = version;
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  public static boolean isLoggingEnabled() {
    return loggingEnabled;
  }

  public static String getChannel() {
    return channel;
  }

  public static BaseApplication getApplication() {
    return application;
  }

  public static String getPackageName() {
    return packageName;
  }
}
