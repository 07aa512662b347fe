package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.net.bean.search.more.UserMoreBean;

/**
 * Routes the click to item.startChat with the user bean captured at creation, plus the
 * clicked view.
 */
final class SearchUserBeanClickListener implements View.OnClickListener {
  private final ItemSearchUserFactory.SearchUserItem item;
  private final UserMoreBean bean;

  private SearchUserBeanClickListener(ItemSearchUserFactory.SearchUserItem item,
      UserMoreBean bean) {
    this.item = item;
    this.bean = bean;
  }

  public static View.OnClickListener create(ItemSearchUserFactory.SearchUserItem item,
      UserMoreBean bean) {
    return new SearchUserBeanClickListener(item, bean);
  }

  @Override public void onClick(View v) {
    item.startChat(bean, v);
  }
}
