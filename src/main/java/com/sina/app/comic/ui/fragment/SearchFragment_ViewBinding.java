/*
 * Looks up SearchFragment's five views by id and assigns them to its fields, and routes clicks on
 * the clear icon to the fragment's onClick through a DebouncingOnClickListener, which ignores
 * rapid repeat clicks. unbind nulls those fields and detaches the clear icon's listener through
 * the imgClearView reference kept for that purpose.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.vdm.app.comic.R;

public class SearchFragment_ViewBinding<T extends SearchFragment> extends BaseFragment_ViewBinding<T> {

    private View imgClearView;

    public SearchFragment_ViewBinding(final T target, View source) {
        super(target, source);

        target.mHistoryGroup = Utils.findRequiredViewAsType(source, R.id.search_history_group, "field 'mHistoryGroup'", LinearLayout.class);
        // One lookup serves both the field and the click binding, so its error text names both.
        View imgClear = Utils.findRequiredView(source, R.id.imgClear, "field 'mImgClear' and method 'onClick'");
        target.mImgClear = Utils.castView(imgClear, R.id.imgClear, "field 'mImgClear'", ImageView.class);
        // Kept so unbind can remove the click listener from this view.
        imgClearView = imgClear;
        imgClear.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.historyRecyclerView, "field 'mHistoryRecyclerView'", RecyclerView.class);
        target.mHotGroup = Utils.findRequiredViewAsType(source, R.id.search_hot_group, "field 'mHotGroup'", LinearLayout.class);
        target.mHotRecyclerView = Utils.findRequiredViewAsType(source, R.id.hotRecyclerView, "field 'mHotRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();

        target.mHistoryGroup = null;
        target.mImgClear = null;
        target.mHistoryRecyclerView = null;
        target.mHotGroup = null;
        target.mHotRecyclerView = null;

        // Detaching the listener stops the view from still holding a listener that refers to the
        // fragment.
        imgClearView.setOnClickListener(null);
        imgClearView = null;
    }
}
