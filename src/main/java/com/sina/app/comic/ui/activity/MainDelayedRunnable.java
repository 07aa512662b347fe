/*
 * Runnable that calls MainActivity.showUpdateDialog when run, and keeps its activity reference
 * until then.
 */
package com.sina.app.comic.ui.activity;

final class MainDelayedRunnable implements Runnable {
  private final MainActivity activity;

  private MainDelayedRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainDelayedRunnable(activity);
  }

  @Override
  public void run() {
    activity.showUpdateDialog();
  }
}
