/*
 * Item decoration that puts the theme's list divider below every row whose view tag is not the
 * Integer 0. It reserves the room as a bottom offset and paints the divider into that room in
 * onDraw.
 */
package com.sina.app.comic.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Theme list divider below each row, except rows tagged with the Integer 0 (headers and footers
 * of ObservableRecyclerFragment).
 */
public class TaggedDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public TaggedDividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private boolean isTagged(View view) {
        // Compares with equals, so any Integer 0 tag matches, while a null tag, a Long 0 or the
        // String "0" does not.
        return Integer.valueOf(0).equals(view.getTag());
    }

    private int size() {
        // Returns 0 when the theme has no divider or its height is -1, which removes both the
        // offset and the drawing.
        return divider == null ? 0 : Math.max(0, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isTagged(view) ? 0 : size());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = size();
        if (size == 0) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isTagged(child)) continue;
            // Adds translationY so the line moves with an animating row.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            divider.draw(c);
        }
    }
}
