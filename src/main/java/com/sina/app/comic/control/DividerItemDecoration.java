/*
 * Item decoration that reserves room for a drawable divider before each list row after the first,
 * with optional ones before the first row and after the last. getItemOffsets makes the room on a
 * row's leading or trailing side and onDraw paints into it. Both follow the same adapter-position
 * rules, so they have to be changed together. orientation is compared against
 * LinearLayoutManager.HORIZONTAL, and any other value is treated as vertical.
 */
package com.sina.app.comic.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider drawable between the rows of a list; setDrawFirst adds one before the first row and
 * setDrawLast one after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private boolean drawFirst;
    private boolean drawLast;

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    public void setDrawFirst(boolean drawFirst) {
        this.drawFirst = drawFirst;
    }

    public void setDrawLast(boolean drawLast) {
        this.drawLast = drawLast;
    }

    /**
     * Divider thickness along the list's axis. It is 0 for a missing drawable, or for one whose
     * intrinsic size is -1 (clamped), which turns off both offsets and drawing.
     */
    private int size() {
        if (divider == null) return 0;
        return Math.max(0, orientation == LinearLayoutManager.HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Row 0 gets leading room only with drawFirst. A view with no adapter position (-1, such
        // as one being removed) gets none.
        int before = position == 0 ? (drawFirst ? size() : 0) : (position > 0 ? size() : 0);
        // The position >= 0 guard stops an unpositioned view from matching count - 1 when the
        // adapter is empty (count 0 gives -1 == -1).
        int after = position >= 0 && position == count - 1 && drawLast ? size() : 0;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = size();
        if (size == 0) return;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) continue;
            // Paints in the gap just above the row's top edge, or left of its left edge, which
            // matches the leading room reserved in getItemOffsets.
            if (position > 0 || drawFirst) drawBefore(c, parent, child, size);
            // count is the adapter-wide total, so the trailing divider appears only once the true
            // last row is laid out.
            if (position == count - 1 && drawLast) drawAfter(c, parent, child, size);
        }
    }

    private void drawBefore(Canvas c, RecyclerView parent, View child, int size) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            int right = child.getLeft();
            // Spans the list's inner height between its top and bottom padding and ends at the
            // child's left edge.
            divider.setBounds(right - size, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            int bottom = child.getTop();
            divider.setBounds(parent.getPaddingLeft(), bottom - size, parent.getWidth() - parent.getPaddingRight(), bottom);
        }
        divider.draw(c);
    }

    private void drawAfter(Canvas c, RecyclerView parent, View child, int size) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            int left = child.getRight();
            divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
        } else {
            int top = child.getBottom();
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
        }
        divider.draw(c);
    }
}
