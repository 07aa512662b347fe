/*
 * Click listener that remembers a swipe-menu item and its list position from the moment it was
 * created. On click it asks the MyPlaneActivity.PlaneMenuClickListener that made it to deletePlane
 * with that item, position and view.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;

import com.sina.app.comic.view.swipemenu.CloseableMenu;

final class MyPlaneSwipeClickListener implements View.OnClickListener {
  private final MyPlaneActivity.PlaneMenuClickListener owner;

  private final CloseableMenu item;

  /**
   * Captured once as a final int. If the list changes before the click, the position sent stays
   * the one from creation.
   */
  private final int position;

  private MyPlaneSwipeClickListener(MyPlaneActivity.PlaneMenuClickListener owner, CloseableMenu item, int position) {
    this.owner = owner;
    this.item = item;
    this.position = position;
  }

  public static View.OnClickListener create(MyPlaneActivity.PlaneMenuClickListener owner, CloseableMenu item,
      int position) {
    return new MyPlaneSwipeClickListener(owner, item, position);
  }

  @Override
  public void onClick(View view) {
    owner.deletePlane(item, position, view);
  }
}
