/*
 * Single shared click listener, reached only through getInstance, that forwards every click to
 * CommentSendView.onRootClick, whose body is empty.
 */
package com.sina.app.comic.utils;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
  private static final EmptyClickListener instance = new EmptyClickListener();

  private EmptyClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(View v) {
    CommentSendView.onRootClick(v);
  }
}
