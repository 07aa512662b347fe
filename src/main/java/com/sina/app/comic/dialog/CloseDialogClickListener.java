/*
 * Click handler for a notification dialog's close image: it holds the dialog and passes each click
 * to CommonDialogs.onCloseClick, which dismisses the dialog when it is non-null.
 */
package com.sina.app.comic.dialog;

import android.app.Dialog;
import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {
  private final Dialog dialog;

  private CloseDialogClickListener(Dialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(Dialog dialog) {
    return new CloseDialogClickListener(dialog);
  }

  @Override
  public void onClick(View v) {
    CommonDialogs.onCloseClick(dialog, v);
  }
}
