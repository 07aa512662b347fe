/*
 * Process-wide holder for an application Context and for the thread that called init, plus helpers
 * for string resources and the app version name; getContext and getVersionName depend on init
 * having run.
 */
package com.sina.app.comic.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.app.comic.VdmApplication;

public class AppContext {
  private static Context context;
  private static Thread mainThread;
  /**
   * Handler bound to the main looper, created when the class loads.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static Context getContext() {
    return context;
  }

  public static String getString(int id) {
    // Reads through VdmApplication.instance rather than the stored context, and returns the
    // literal text "null" while that instance is unset.
    return VdmApplication.instance != null ? VdmApplication.instance.getResources().getString(id) : "null";
  }

  public static void init(Context context) {
    AppContext.context = context;
    AppContext.mainThread = Thread.currentThread();
  }

  public static String getVersionName() {
    // Returned unchanged if the package manager cannot find this package.
    String versionName = "1.0.0";
    try {
      versionName = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }
}
