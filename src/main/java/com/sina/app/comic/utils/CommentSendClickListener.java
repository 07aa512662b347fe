/*
 * Click listener that forwards each click to its CommentSendView's onSendClick; instances come
 * only from create, which keeps the constructor private.
 */
package com.sina.app.comic.utils;

import android.view.View;

final class CommentSendClickListener implements View.OnClickListener {
  private final CommentSendView owner;

  private CommentSendClickListener(CommentSendView owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(CommentSendView owner) {
    return new CommentSendClickListener(owner);
  }

  @Override
  public void onClick(View v) {
    owner.onSendClick(v);
  }
}
