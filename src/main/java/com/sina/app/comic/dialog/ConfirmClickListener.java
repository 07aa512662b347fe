/*
 * Click handler for a notification's ok button: it keeps the dialog and the caller's listener and
 * passes each click to CommonDialogs.onOkClick, which tags the button "ok", dismisses the dialog
 * and then calls the listener.
 */
package com.sina.app.comic.dialog;

import android.app.Dialog;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
  private final Dialog dialog;
  private final View.OnClickListener listener;

  private ConfirmClickListener(Dialog dialog, View.OnClickListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  public static View.OnClickListener create(Dialog dialog, View.OnClickListener listener) {
    return new ConfirmClickListener(dialog, listener);
  }

  @Override
  public void onClick(View v) {
    CommonDialogs.onOkClick(dialog, listener, v);
  }
}
