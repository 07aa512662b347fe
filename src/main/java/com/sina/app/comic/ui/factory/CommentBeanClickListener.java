package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.net.bean.WorkCommentBean;

/**
 * Routes the click to item.onZanClick with the comment captured at creation, plus the clicked
 * view.
 */
final class CommentBeanClickListener implements View.OnClickListener {
  private final ItemCommentFactory.CommentItem item;
  private final WorkCommentBean bean;

  private CommentBeanClickListener(ItemCommentFactory.CommentItem item, WorkCommentBean bean) {
    this.item = item;
    this.bean = bean;
  }

  public static View.OnClickListener create(ItemCommentFactory.CommentItem item,
      WorkCommentBean bean) {
    return new CommentBeanClickListener(item, bean);
  }

  @Override public void onClick(View v) {
    item.onZanClick(bean, v);
  }
}
