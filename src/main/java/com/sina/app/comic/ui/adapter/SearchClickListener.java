/*
 * A click listener for one search dropdown row. create captures the row's holder, its
 * SearchPopBean and its position, and each click passes these together with the clicked view to
 * the holder's handleClick.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;

import com.sina.app.comic.net.bean.search.SearchPopBean;

final class SearchClickListener implements View.OnClickListener {

    private final SearchDropAdapter.ItemViewHolder holder;
    private final SearchPopBean bean;
    private final int position;

    /**
     * The constructor is private, so instances are obtained only through create.
     */
    private SearchClickListener(SearchDropAdapter.ItemViewHolder holder, SearchPopBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    public static View.OnClickListener create(SearchDropAdapter.ItemViewHolder holder, SearchPopBean bean, int position) {
        return new SearchClickListener(holder, bean, position);
    }

    @Override
    public void onClick(View view) {
        holder.handleClick(bean, position, view);
    }
}
