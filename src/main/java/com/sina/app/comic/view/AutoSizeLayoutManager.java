/*
 * A LinearLayoutManager that measures itself from every adapter item, not only the visible ones,
 * so the RecyclerView wraps all of its content. onMeasure walks each position and calls
 * measureChild. measureChild takes a view from the recycler, measures it with margins, writes its
 * size into the shared measuredSize array and hands the view back. Vertical scrolling is turned
 * off for either orientation.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按全部子项测得的尺寸决定自身大小的LayoutManager.
 */

public class AutoSizeLayoutManager extends LinearLayoutManager {

    /**
     * Scratch pair {width, height} reused for every child; measureChild writes it and onMeasure
     * reads it straight after, so it only ever holds the last measured child.
     */
    private int[] measuredSize = new int[2];

    public AutoSizeLayoutManager(Context context) {
        super(context);
    }


    public AutoSizeLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    public AutoSizeLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }


    /**
     * Fills measuredDimension with {width, height} of the view at position; a GONE view counts as
     * 0 x 0, so it adds nothing to the sums.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view.getVisibility() == View.GONE) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }
        // The base class first measures the child with its margins and decorations; the child is
        // then measured again below against the specs passed in, and only that second result is
        // kept.
        super.measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        // 计算子项的宽高测量规格
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view),
                p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom(view),
                p.height);
        view.measure(childWidthSpec, childHeightSpec);
        // Margins are added on both axes so the sums in onMeasure() cover each child's full footprint. A
        // 100 tall child with 8 top and 8 bottom margins counts as 116.
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
        // Hands the view back to the recycler so a later getViewForPosition can reuse it; its size
        // has already been copied out.
        recycler.recycleView(view);
    }

    /**
     * Sizes itself from all items. Along the axis chosen by getOrientation() each child is measured UNSPECIFIED
     * and the sizes are summed. The other axis takes only the first child's size. With no items
     * both stay 0.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // Every position is bound and measured here, so the cost grows with the item count, not
        // with the visible area.
        for (int i = 0; i < getItemCount(); i++) {
            // 0 为水平方向
            if (getOrientation() == 0) {
                // Horizontal case: the width is unbounded so each child takes its natural width,
                // while the height follows the parent's spec.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        heightSpec, measuredSize);
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                measureChild(recycler, i, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSize);
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // EXACTLY replaces the sum with the spec size, while AT_MOST and UNSPECIFIED fall through
        // with no action, so the sum is kept even above an AT_MOST limit. For example, vertical
        // children 40, 60 and 50 tall inside an EXACTLY 300 wide spec give 300 x 150.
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


        setMeasuredDimension(width, height);
    }

}
