/*
 * Click handler for the action sheet's cancel row: each click goes to
 * CommonDialogs.onDismissClick, which dismisses the held dialog when it is non-null.
 */
package com.sina.app.comic.dialog;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  private final Dialog dialog;

  private DismissClickListener(Dialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(Dialog dialog) {
    return new DismissClickListener(dialog);
  }

  @Override
  public void onClick(View v) {
    CommonDialogs.onDismissClick(dialog, v);
  }
}
