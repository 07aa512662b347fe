/*
 * Click listener that fixes a boolean when it is created. On each click it hands that boolean and
 * the clicked view to AccountActivity.handleUpdateClick.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

final class AccountFlagClickListener implements View.OnClickListener {
  private final AccountActivity activity;

  /**
   * Final and set once in the constructor, so every click on one instance reports the same value.
   */
  private final boolean flag;

  private AccountFlagClickListener(AccountActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  public static View.OnClickListener create(AccountActivity activity, boolean flag) {
    return new AccountFlagClickListener(activity, flag);
  }

  @Override
  public void onClick(View view) {
    activity.handleUpdateClick(flag, view);
  }
}
