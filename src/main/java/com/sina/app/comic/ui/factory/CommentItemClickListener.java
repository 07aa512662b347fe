/*
 * Holds only the comment item and no per-comment state, so one instance can serve every click on
 * that item, and the item alone decides what the click on the passed view means.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

/**
 * Routes the click to item.onPlaneClick; no comment data is captured.
 */
final class CommentItemClickListener implements View.OnClickListener {
  private final ItemCommentFactory.CommentItem item;

  private CommentItemClickListener(ItemCommentFactory.CommentItem item) {
    this.item = item;
  }

  public static View.OnClickListener create(ItemCommentFactory.CommentItem item) {
    return new CommentItemClickListener(item);
  }

  @Override public void onClick(View v) {
    item.onPlaneClick(v);
  }
}
