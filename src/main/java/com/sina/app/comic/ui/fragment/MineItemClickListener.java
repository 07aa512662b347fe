/*
 * Item-click listener for a ClickRvAdapter that forwards the clicked view and item index to
 * MineFragment.handleMenuClick.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

import com.sina.app.comic.base.ClickRvAdapter;

final class MineItemClickListener implements ClickRvAdapter.OnItemClickListener {
    private final MineFragment fragment;

    private MineItemClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    public static ClickRvAdapter.OnItemClickListener create(MineFragment fragment) {
        return new MineItemClickListener(fragment);
    }

    @Override
    public void onItemClick(View view, int i) {
        // The index is passed unchanged, and no state is held besides the fragment.
        fragment.handleMenuClick(view, i);
    }
}
