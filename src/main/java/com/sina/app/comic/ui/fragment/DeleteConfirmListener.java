/*
 * Click listener that hands each click to the fragment's removeSelectedFavs, passing the stored
 * item and the clicked view; instances come only from the static create factory.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

final class DeleteConfirmListener implements View.OnClickListener {
  private final SubscriberFragment fragment;
  private final FavoriteFragment item;

  private DeleteConfirmListener(SubscriberFragment fragment, FavoriteFragment item) {
    this.fragment = fragment;
    this.item = item;
  }

  public static View.OnClickListener create(SubscriberFragment fragment, FavoriteFragment item) {
    return new DeleteConfirmListener(fragment, item);
  }

  @Override
  public void onClick(View v) {
    fragment.removeSelectedFavs(item, v);
  }
}
