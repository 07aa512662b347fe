/*
 * Click listener that passes each click and its view to AccountActivity.onRegisterClick. Instances
 * come only from create, because the constructor is private.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

final class AccountSecondClickListener implements View.OnClickListener {
  private final AccountActivity activity;

  private AccountSecondClickListener(AccountActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AccountActivity activity) {
    return new AccountSecondClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onRegisterClick(view);
  }
}
