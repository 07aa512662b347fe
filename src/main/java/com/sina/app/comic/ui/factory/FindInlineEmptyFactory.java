/*
 * Shows a placeholder row inside a list, claimed by Integer items, whose value picks the empty,
 * retry or loading look of an EmptyLayoutView. The factory holds the settings its rows read:
 * layoutHeight and retryListener when a row is set up, and emptyText on each bind.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.view.EmptyLayoutView;
import com.vdm.app.comic.R;

public class FindInlineEmptyFactory extends base.adapter.item.ItemFactory {

    public String emptyText;

    /**
     * Written by each bind, so it holds the value of the row bound most recently and is shared by
     * all rows.
     */
    public int state = 0;

    public int layoutHeight = 0;

    public EmptyLayoutView.RetryListener retryListener;

    public FindInlineEmptyFactory(int layoutHeight, String emptyText, EmptyLayoutView.RetryListener refreshDataListener) {
        this.retryListener = refreshDataListener;
        this.emptyText = emptyText;
        this.layoutHeight = layoutHeight;
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Integer;
    }

    @Override
    public FindEmptyItem createItem(ViewGroup parent) {
        return new FindEmptyItem(R.layout.include_empty_layout, parent);
    }

    public class FindEmptyItem extends base.adapter.item.BaseItem<Integer> {

        Context context;
        View rootView;

        @BindView(R.id.emptyLayout)
        EmptyLayoutView mEmptyView;

        public FindEmptyItem(int layoutRes, ViewGroup parent) {
            super(layoutRes, parent);
        }

        @Override
        protected void bindViews() {
            rootView = getItemView();
            ButterKnife.bind(this, rootView);
        }

        @Override
        protected void onInit(Context context) {
            this.context = context;
            // The row gets full width and a fixed height from layoutHeight; changing the field
            // later affects only rows set up afterwards.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, layoutHeight);
            mEmptyView.setLayoutParams(params);
            mEmptyView.setOnReTryListener(retryListener);
        }

        @Override
        protected void onBindData(int position, Integer item) {

            // Unboxes the item, so it must not be null; values other than 0, 1 and 2 leave the
            // view as it was last shown.
            state = item;

            // 0: empty, 1: retry, 2: loading
            if(state == 0){
                mEmptyView.showEmpty(emptyText);
            }else if(state == 1){
                mEmptyView.showRetry(null);
            }else if(state == 2){
                mEmptyView.showLoading();
            }


        }
    }

}
