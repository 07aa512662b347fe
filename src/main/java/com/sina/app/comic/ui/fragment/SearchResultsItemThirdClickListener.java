/*
 * Item-click listener that sends the list given at creation, the clicked view and the index to
 * SearchResultsTypeFragment.onNovelItemClick.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

import com.sina.app.comic.base.TouchBgRvAdapter;

import java.util.List;

final class SearchResultsItemThirdClickListener implements TouchBgRvAdapter.OnItemClickListener {
    private final SearchResultsTypeFragment fragment;
    /**
     * Held by reference, so any later change to the caller's list is seen on the next click.
     */
    private final List list;

    private SearchResultsItemThirdClickListener(SearchResultsTypeFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    public static TouchBgRvAdapter.OnItemClickListener create(SearchResultsTypeFragment fragment, List list) {
        return new SearchResultsItemThirdClickListener(fragment, list);
    }

    @Override
    public void onItemClick(View view, int i) {
        fragment.onNovelItemClick(list, view, i);
    }
}
