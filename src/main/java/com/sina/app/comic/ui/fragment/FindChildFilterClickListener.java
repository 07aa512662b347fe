/*
 * Turns a FilterAdapter item click into a FindChildFragment.onFilterSelected call. It carries the
 * adapter and a position fixed at creation.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.ui.adapter.FilterAdapter;

final class FindChildFilterClickListener implements ClickRvAdapter.OnItemClickListener {
    private final FindChildFragment fragment;
    private final FilterAdapter adapter;
    private final int position;

    private FindChildFilterClickListener(FindChildFragment fragment, FilterAdapter adapter, int position) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.position = position;
    }

    public static ClickRvAdapter.OnItemClickListener create(FindChildFragment fragment, FilterAdapter adapter, int position) {
        return new FindChildFilterClickListener(fragment, adapter, position);
    }

    @Override
    public void onItemClick(View view, int i) {
        // position is the value given to create, while i is the index of the clicked item within
        // that adapter. Both go to the fragment along with the view.
        fragment.onFilterSelected(adapter, position, view, i);
    }
}
