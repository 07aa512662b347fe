/*
 * Listener for SearchDropAdapter popup selections that passes the chosen position straight to
 * SearchActivity.selectTypeAt. It does not check the position's range itself.
 */
package com.sina.app.comic.ui.activity;

import com.sina.app.comic.ui.adapter.SearchDropAdapter;

final class SearchItemClickListener implements SearchDropAdapter.OnPopItemSelectedListener {
  private final SearchActivity activity;

  private SearchItemClickListener(SearchActivity activity) {
    this.activity = activity;
  }

  public static SearchDropAdapter.OnPopItemSelectedListener create(SearchActivity activity) {
    return new SearchItemClickListener(activity);
  }

  @Override
  public void onPopItemSelected(int position) {
    activity.selectTypeAt(position);
  }
}
