/*
 * Binds a long-press handler to one comment and returns the result of onItemLongClick unchanged;
 * under Android's contract, true marks the long press as consumed, so no ordinary click follows
 * it.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.net.bean.WorkCommentBean;

/**
 * Forwards a long click to item.onItemLongClick with the captured comment.
 */
final class CommentLongBeanClickListener implements View.OnLongClickListener {
  private final ItemCommentFactory.CommentItem item;
  private final WorkCommentBean bean;

  private CommentLongBeanClickListener(ItemCommentFactory.CommentItem item, WorkCommentBean bean) {
    this.item = item;
    this.bean = bean;
  }

  public static View.OnLongClickListener create(ItemCommentFactory.CommentItem item,
      WorkCommentBean bean) {
    return new CommentLongBeanClickListener(item, bean);
  }

  @Override public boolean onLongClick(View v) {
    return item.onItemLongClick(bean, v);
  }
}
