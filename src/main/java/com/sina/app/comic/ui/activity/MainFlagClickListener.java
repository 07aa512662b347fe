/*
 * Click listener that carries a boolean fixed at creation. Each click passes that flag and the
 * view to MainActivity.handleUpdateAction.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

final class MainFlagClickListener implements View.OnClickListener {
  private final MainActivity activity;

  /**
   * Final, so every click on this instance sends the same value.
   */
  private final boolean flag;

  private MainFlagClickListener(MainActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  public static View.OnClickListener create(MainActivity activity, boolean flag) {
    return new MainFlagClickListener(activity, flag);
  }

  @Override
  public void onClick(View view) {
    activity.handleUpdateAction(flag, view);
  }
}
