/*
 * Editor-action listener that passes the text view, action id and key event to
 * SearchActivity.onSearchAction. It returns that method's boolean, which tells the TextView
 * whether the action was consumed.
 */
package com.sina.app.comic.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  private final SearchActivity activity;

  private SearchEditorActionListener(SearchActivity activity) {
    this.activity = activity;
  }

  public static TextView.OnEditorActionListener create(SearchActivity activity) {
    return new SearchEditorActionListener(activity);
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    return activity.onSearchAction(view, actionId, event);
  }
}
