/*
 * SmoothImageView transform listener that forwards the completion mode to
 * ImageActivity.onTransformFinished. It differs from ImagePositionListener only in which activity
 * method it calls.
 */
package com.sina.app.comic.ui.activity;

import com.sina.app.comic.view.SmoothImageView;

final class ImageScaleListener implements SmoothImageView.ImageTransformListener {
  private final ImageActivity activity;

  private ImageScaleListener(ImageActivity activity) {
    this.activity = activity;
  }

  public static SmoothImageView.ImageTransformListener create(ImageActivity activity) {
    return new ImageScaleListener(activity);
  }

  @Override
  public void onTransformComplete(int mode) {
    activity.onTransformFinished(mode);
  }
}
