/*
 * Click handler for both buttons of the token dialog: it keeps the context and sends each click to
 * CommonDialogs.onTokenDialogClick, which branches on the view's tag.
 */
package com.sina.app.comic.dialog;

import android.content.Context;
import android.view.View;

final class TokenDialogClickListener implements View.OnClickListener {
  private final Context context;

  private TokenDialogClickListener(Context context) {
    this.context = context;
  }

  public static View.OnClickListener create(Context context) {
    return new TokenDialogClickListener(context);
  }

  @Override
  public void onClick(View v) {
    CommonDialogs.onTokenDialogClick(context, v);
  }
}
