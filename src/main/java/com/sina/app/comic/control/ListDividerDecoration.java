/*
 * Item decoration that paints a divider in the gap before list rows. The thickness is worked out
 * once per drawable in setDivider, or given directly for a solid colour. hasDivider decides for
 * each adapter position and is used both by getItemOffsets, which reserves the gap, and by onDraw,
 * which paints into it, so spacing and drawing follow the same rules.
 */
package com.sina.app.comic.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider before each row of a vertical (or horizontal) list. Row 0 gets one only with
 * setFirstPadding(true), which then acts as a leading gap; setSkipSecond(true) leaves row 1
 * without one. In an XRecyclerView row 0 is the refresh header and row 1 the first real row.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable divider;
    /**
     * Thickness in pixels along the list's axis. A value of 0 leaves rows unspaced and skips
     * drawing.
     */
    private int size;
    private boolean firstPadding;
    private boolean skipSecond;

    /** Uses the theme's list divider. */
    public ListDividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Reads the theme's android:listDivider. The TypedArray is recycled straight after, as
        // Android requires for obtained styled attributes.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        setDivider(drawable);
    }

    /** A solid divider of sizePx in color. */
    public ListDividerDecoration(Context context, int orientation, int sizePx, int color) {
        this.orientation = orientation;
        // Sets size directly, because a ColorDrawable reports no intrinsic size (-1 for both width
        // and height).
        this.divider = new ColorDrawable(color);
        this.size = sizePx;
    }

    public ListDividerDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        setDivider(ContextCompat.getDrawable(context, drawableRes));
    }

    /** The divider's size is its intrinsic height (width for a horizontal list). */
    public void setDivider(Drawable divider) {
        this.divider = divider;
        if (divider == null) {
            size = 0;
        } else {
            // Clamped at 0 because a drawable without an intrinsic size reports -1.
            size = Math.max(0, orientation == LinearLayoutManager.HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight());
        }
    }

    public void setFirstPadding(boolean firstPadding) {
        this.firstPadding = firstPadding;
    }

    public void setSkipSecond(boolean skipSecond) {
        this.skipSecond = skipSecond;
    }

    public int getDividerSize() {
        return size;
    }

    private boolean hasDivider(int position) {
        // NO_POSITION marks a view being removed or not yet bound; it gets neither room nor a
        // divider.
        if (position == RecyclerView.NO_POSITION) return false;
        if (position == 0) return firstPadding;
        // Only position 1 is affected by skipSecond. With a header at 0 and real rows from 1,
        // dividers start at row 2.
        return !(position == 1 && skipSecond);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(size, 0, 0, 0);
        } else {
            outRect.set(0, size, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || size == 0) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child))) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Subtracts the row's left margin so the divider sits outside that margin, and
                // adds translationX so it moves with the row during animations.
                int right = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                divider.setBounds(right - size, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                // Vertical counterpart: backs off the top margin and follows translationY.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - size, parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            divider.draw(c);
        }
    }
}
