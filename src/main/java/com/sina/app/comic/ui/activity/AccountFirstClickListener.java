/*
 * Click listener that forwards every click, with the clicked view, to AccountActivity.logout. It
 * can only be built through the static create factory, because the constructor is private.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

final class AccountFirstClickListener implements View.OnClickListener {
  private final AccountActivity activity;

  private AccountFirstClickListener(AccountActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AccountActivity activity) {
    return new AccountFirstClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.logout(view);
  }
}
