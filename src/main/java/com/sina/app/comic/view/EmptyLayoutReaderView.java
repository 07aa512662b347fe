/*
 * A variant of the load state view that inflates the reader layout and gives the progress
 * indicator the comic size.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vdm.app.comic.R;

public class EmptyLayoutReaderView extends EmptyLayoutView {

    public EmptyLayoutReaderView(Context context) {
        this(context, null);
    }

    public EmptyLayoutReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayoutReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after the base constructor has applied the normal size, so this size replaces
        // it.
        mProgressBar.setDefSize(getResources().getDimensionPixelSize(R.dimen.progress_comic_size));
    }

    @Override
    public int getLayoutId() {
        return R.layout.load_state_reader_layout;
    }
}
