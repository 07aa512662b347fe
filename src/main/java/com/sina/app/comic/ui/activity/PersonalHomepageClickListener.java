/*
 * Click listener that forwards each click and its view to PersonalHomepageActivity.openRegister.
 * Instances are built only through create, because the constructor is private.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

final class PersonalHomepageClickListener implements View.OnClickListener {
  private final PersonalHomepageActivity activity;

  private PersonalHomepageClickListener(PersonalHomepageActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(PersonalHomepageActivity activity) {
    return new PersonalHomepageClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.openRegister(view);
  }
}
