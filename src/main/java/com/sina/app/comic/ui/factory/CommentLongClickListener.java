/*
 * Captures a comment item and one comment, and on a long press passes both, plus the pressed view,
 * to onItemLongClick. It returns that result, so true consumes the press under Android's rules.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.net.bean.WorkCommentBean;

final class CommentLongClickListener implements View.OnLongClickListener {
  private final ItemCommentFactory.CommentItem item;
  private final WorkCommentBean bean;

  private CommentLongClickListener(ItemCommentFactory.CommentItem item, WorkCommentBean bean) {
    this.item = item;
    this.bean = bean;
  }

  public static View.OnLongClickListener create(ItemCommentFactory.CommentItem item,
      WorkCommentBean bean) {
    return new CommentLongClickListener(item, bean);
  }

  @Override public boolean onLongClick(View v) {
    return item.onItemLongClick(bean, v);
  }
}
