/*
 * Click listener that calls MainActivity.onCloseClick with the clicked view. create is its only
 * factory, because the constructor is private.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCloseClick(view);
  }
}
