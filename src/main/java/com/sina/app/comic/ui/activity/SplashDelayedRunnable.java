/*
 * Instances come only from create and hold no state besides the activity. That reference stays
 * reachable for as long as the runnable is queued or kept.
 */
package com.sina.app.comic.ui.activity;

/**
 * Calls SplashActivity.openMain when run. SplashStartRunnable covers initAppControllers.
 */
final class SplashDelayedRunnable implements Runnable {
  private final SplashActivity activity;

  private SplashDelayedRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SplashActivity activity) {
    return new SplashDelayedRunnable(activity);
  }

  @Override
  public void run() {
    activity.openMain();
  }
}
