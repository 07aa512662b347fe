/*
 * Click listener that calls GuideActivity.enterMain with the clicked view. It is built only
 * through create, because the constructor is private.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {
  private final GuideActivity activity;

  private GuideClickListener(GuideActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(GuideActivity activity) {
    return new GuideClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.enterMain(view);
  }
}
