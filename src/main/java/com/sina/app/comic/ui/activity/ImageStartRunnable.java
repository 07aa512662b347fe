package com.sina.app.comic.ui.activity;

/**
 * Runs ImageActivity.playExitTransform when executed. The activity stays referenced until then.
 */
final class ImageStartRunnable implements Runnable {
  private final ImageActivity activity;

  private ImageStartRunnable(ImageActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ImageActivity activity) {
    return new ImageStartRunnable(activity);
  }

  @Override
  public void run() {
    activity.playExitTransform();
  }
}
