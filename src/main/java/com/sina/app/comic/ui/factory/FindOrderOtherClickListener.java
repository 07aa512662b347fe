package com.sina.app.comic.ui.factory;

import android.view.View;

/**
 * Forwards a click to item.selectItem; it carries no data beyond the item.
 */
final class FindOrderOtherClickListener implements View.OnClickListener {
  private final FindOrderFactory.FindOrderItem item;

  private FindOrderOtherClickListener(FindOrderFactory.FindOrderItem item) {
    this.item = item;
  }

  public static View.OnClickListener create(FindOrderFactory.FindOrderItem item) {
    return new FindOrderOtherClickListener(item);
  }

  @Override public void onClick(View v) {
    item.selectItem(v);
  }
}
