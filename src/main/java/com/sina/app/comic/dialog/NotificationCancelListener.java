/*
 * Click handler for a notification's cancel text. It stores the dialog, the caller's listener, a
 * flag passed on as isUpdate and the dialog's root view. Each click calls
 * CommonDialogs.onCancelClick, which dismisses the dialog and calls the listener with that root
 * view only when the flag is true.
 */
package com.sina.app.comic.dialog;

import android.app.Dialog;
import android.view.View;

final class NotificationCancelListener implements View.OnClickListener {
  private final Dialog dialog;
  private final View.OnClickListener listener;
  private final boolean confirmed;
  private final View view;

  private NotificationCancelListener(Dialog dialog, View.OnClickListener listener,
      boolean confirmed, View view) {
    this.dialog = dialog;
    this.listener = listener;
    this.confirmed = confirmed;
    this.view = view;
  }

  public static View.OnClickListener create(Dialog dialog, View.OnClickListener listener,
      boolean confirmed, View view) {
    return new NotificationCancelListener(dialog, listener, confirmed, view);
  }

  @Override
  public void onClick(View v) {
    CommonDialogs.onCancelClick(dialog, listener, confirmed, view, v);
  }
}
