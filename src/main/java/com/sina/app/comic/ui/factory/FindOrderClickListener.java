/*
 * Keeps only the order item, so one instance per item serves every click, and the item decides how
 * deselecting applies to the view it receives.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

/**
 * Forwards a click to item.deselectItem, passing the clicked view.
 */
final class FindOrderClickListener implements View.OnClickListener {
  private final FindOrderFactory.FindOrderItem item;

  private FindOrderClickListener(FindOrderFactory.FindOrderItem item) {
    this.item = item;
  }

  public static View.OnClickListener create(FindOrderFactory.FindOrderItem item) {
    return new FindOrderClickListener(item);
  }

  @Override public void onClick(View v) {
    item.deselectItem(v);
  }
}
