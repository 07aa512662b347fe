/*
 * Turns a row click in a TouchBgRvAdapter menu into a call on the comment item. It carries the
 * selected flag, the comment and a view fixed at creation, plus the clicked row view and its
 * position.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.base.TouchBgRvAdapter;
import com.sina.app.comic.net.bean.WorkCommentBean;

final class CommentPositionListener implements TouchBgRvAdapter.OnItemClickListener {
  private final ItemCommentFactory.CommentItem item;
  private final boolean selected;
  private final WorkCommentBean bean;
  private final View view;

  private CommentPositionListener(ItemCommentFactory.CommentItem item, boolean selected,
      WorkCommentBean bean, View view) {
    this.item = item;
    this.selected = selected;
    this.bean = bean;
    this.view = view;
  }

  public static TouchBgRvAdapter.OnItemClickListener create(ItemCommentFactory.CommentItem item,
      boolean selected, WorkCommentBean bean, View view) {
    return new CommentPositionListener(item, selected, bean, view);
  }

  @Override public void onItemClick(View view, int position) {
    // The parameter view shadows the field, so this.view is the view captured at creation and view
    // is the row that was clicked.
    item.onMenuItemSelected(selected, bean, this.view, view, position);
  }
}
