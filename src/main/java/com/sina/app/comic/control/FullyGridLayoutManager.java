/*
 * Grid layout manager that works out its own size from its items rather than from the parent.
 * onMeasure fetches and measures each item through the recycler and adds one item extent per group
 * of getSpanCount() items along the scrolling axis. It takes the cross-axis extent from the first
 * item, then lets an EXACTLY spec override either result. The shared childSize buffer carries each
 * measurement from measureChild back to onMeasure.
 */
package com.sina.app.comic.control;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Holds the [width, height] of the last measured item, margins included. When measureChild
     * skips a position or fails, the previous values stay and are reused.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // Positions past getItemCount() are skipped; any exception is printed and swallowed,
        // leaving the buffer unchanged.
        if (position < getItemCount())
            try {
                // The view is fetched for the given position, so each item is measured with its
                // own size.
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The child spec combines the parent spec, the manager's padding and the
                    // item's own layout size.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    // Margins are added so the extents include the space around each item.
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // The view goes back to the recycler after measuring, so the later layout pass
                    // can reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int itemCount = getItemCount();

        int rowCount = getSpanCount();

        for (int i = 0; i < itemCount; i++) {
            // Both specs are UNSPECIFIED, so wrap_content items report their natural size while
            // fixed sizes stay exact.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // Orientation 0 is horizontal, where each column of getSpanCount() items adds to the
            // width.
            if (getOrientation() == 0) {
                // Only every getSpanCount()-th item adds a child extent, one per row. Example: 7 items with
                // getSpanCount() = 3 add at i = 0, 3 and 6, giving three child widths.
                width = i % rowCount == 0 ? width + childSize[0] : width;
                // Only the first item sets the cross-axis extent.
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                // Vertical layout mirrors this: rows add their heights, and the width comes from
                // the first item.
                height = i % rowCount == 0 ? height + childSize[1] : height;
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // EXACTLY replaces the summed width with the given size; AT_MOST and UNSPECIFIED keep the
        // sum, even if it is larger than widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredHeight(height);
        setMeasuredWidth(width);
        // This reports the final size to RecyclerView.
        setMeasuredDimension(width, height);
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }
}
