/*
 * SmoothImageView transform listener that passes the completion mode to
 * ImageActivity.showViewPager when a transform finishes. It stores nothing else and does not check
 * the mode.
 */
package com.sina.app.comic.ui.activity;

import com.sina.app.comic.view.SmoothImageView;

final class ImagePositionListener implements SmoothImageView.ImageTransformListener {
  private final ImageActivity activity;

  private ImagePositionListener(ImageActivity activity) {
    this.activity = activity;
  }

  public static SmoothImageView.ImageTransformListener create(ImageActivity activity) {
    return new ImagePositionListener(activity);
  }

  @Override
  public void onTransformComplete(int mode) {
    activity.showViewPager(mode);
  }
}
