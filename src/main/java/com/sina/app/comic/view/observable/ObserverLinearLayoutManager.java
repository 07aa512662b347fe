/*
 * Keeps enough bottom padding on the list that its items can scroll up even when the content is
 * shorter than the list. After every layout pass it sums the heights of the laid-out children,
 * adding one divider each when the host uses a divider decoration. If the total is below the list
 * height, it pads by the shortfall, never less than minBottomPadding; otherwise it pads by
 * minBottomPadding. The stored bottom margin is subtracted from the padding and must be re-read
 * through refreshBottomMargin when it changes.
 */
package com.sina.app.comic.view.observable;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.app.comic.base.observable.ObservableRecyclerFragment;
import com.sina.app.comic.control.ListDividerDecoration;

/**
 * A LinearLayoutManager which responds to RecyclerView visible height change.
 * <p>
 * Recyclerview must have RelativeLayout.LayoutParams.
 */
public class ObserverLinearLayoutManager extends LinearLayoutManager {
    RecyclerView recyclerView;
    int minBottomPadding;
    int bottomMargin;
    ObservableRecyclerFragment host;

    public ObserverLinearLayoutManager(ObservableRecyclerFragment host, int minBottomPadding) {
        super(host.getContext());
        this.recyclerView = host.recyclerView;
        this.minBottomPadding = minBottomPadding;
        // The cast requires the list's layout params to be RelativeLayout params; any other kind
        // throws ClassCastException.
        bottomMargin = ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin;
        this.host = host;
    }

    public void updatePadding() {
        final View firstItem = findViewByPosition(0);
        final View lastItem = findViewByPosition(getItemCount() - 1);
        // Both the first and last items must be laid out; otherwise the fallback below applies the
        // minimum padding.
        if (firstItem != null && lastItem != null) {//onMeasure期间调用会为空
            int total = 0;
            for (int i = 0; i < getItemCount(); i++) {
                View v = findViewByPosition(i);
                if (v != null) {
                    total += v.getMeasuredHeight();
                    if (host.itemDecoration instanceof ListDividerDecoration) {
                        total += ((ListDividerDecoration) host.itemDecoration).getDividerSize();
                    }
                }

            }
            int h = recyclerView.getHeight();
            if (total < h) {
                // For example, a 1000 px list, 700 px of items and a minimum of 100 give a padding
                // of 300 before the margin is taken off.
                int newPadding = Math.max(minBottomPadding, h - total);
                // Padding is set only when it differs, because setting it requests a new layout,
                // which would call this method again.
                if (recyclerView.getPaddingBottom() != newPadding - bottomMargin) {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                            recyclerView.getPaddingRight(), newPadding - bottomMargin);
                }
                return;
            }
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), minBottomPadding - bottomMargin);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State recycler) {
        super.onLayoutCompleted(recycler);
        updatePadding();
    }

    /**
     * call this when margin of recyclerview changes
     */
    public void refreshBottomMargin() {
        bottomMargin = ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin;
        updatePadding();
    }
}
