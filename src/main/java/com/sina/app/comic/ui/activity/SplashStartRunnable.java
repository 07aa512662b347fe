/*
 * Runnable that calls SplashActivity.initAppControllers when run. create captures the activity
 * reference, which is held until then.
 */
package com.sina.app.comic.ui.activity;

final class SplashStartRunnable implements Runnable {
  private final SplashActivity activity;

  private SplashStartRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SplashActivity activity) {
    return new SplashStartRunnable(activity);
  }

  @Override
  public void run() {
    activity.initAppControllers();
  }
}
