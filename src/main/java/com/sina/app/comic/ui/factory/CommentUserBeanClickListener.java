/*
 * On a click, forwards the user info and comment captured at creation, together with the clicked
 * view, to the comment item's onContentClick; both values are fixed per listener, so binding a row
 * to another comment takes a new instance.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.WorkCommentBean;

final class CommentUserBeanClickListener implements View.OnClickListener {
  private final ItemCommentFactory.CommentItem item;
  private final UserInfo info;
  private final WorkCommentBean bean;

  private CommentUserBeanClickListener(ItemCommentFactory.CommentItem item, UserInfo info,
      WorkCommentBean bean) {
    this.item = item;
    this.info = info;
    this.bean = bean;
  }

  public static View.OnClickListener create(ItemCommentFactory.CommentItem item, UserInfo info,
      WorkCommentBean bean) {
    return new CommentUserBeanClickListener(item, info, bean);
  }

  @Override public void onClick(View v) {
    item.onContentClick(info, bean, v);
  }
}
