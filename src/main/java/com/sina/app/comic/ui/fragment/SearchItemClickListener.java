/*
 * Item-click listener for a TouchBgRvAdapter that passes the clicked view and item index to
 * SearchFragment.onHotItemClick.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

import com.sina.app.comic.base.TouchBgRvAdapter;

final class SearchItemClickListener implements TouchBgRvAdapter.OnItemClickListener {
    private final SearchFragment fragment;

    private SearchItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    public static TouchBgRvAdapter.OnItemClickListener create(SearchFragment fragment) {
        return new SearchItemClickListener(fragment);
    }

    @Override
    public void onItemClick(View view, int i) {
        // Forwarded unchanged. The listener holds only the fragment reference.
        fragment.onHotItemClick(view, i);
    }
}
