package com.youku.cloud.utils;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's hold on the host application, set once by PlayerApplication.init.
 */
public class AppContext {
  /** The User-Agent the SDK's HTTP requests send. */
  public static String userAgent = "YoukuCloudSDK/Android " + android.os.Build.VERSION.RELEASE;

  private static Context context;

  public static void init(Application application) {
    context = application.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
