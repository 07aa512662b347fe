/*
 * Editor-action listener for SearchMoreActivity. The view, action id and key event go to its
 * onSearchAction, and that method's return value decides whether the TextView treats the action as
 * handled.
 */
package com.sina.app.comic.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchMoreEditorActionListener implements TextView.OnEditorActionListener {
  private final SearchMoreActivity activity;

  private SearchMoreEditorActionListener(SearchMoreActivity activity) {
    this.activity = activity;
  }

  public static TextView.OnEditorActionListener create(SearchMoreActivity activity) {
    return new SearchMoreEditorActionListener(activity);
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    return activity.onSearchAction(view, actionId, event);
  }
}
