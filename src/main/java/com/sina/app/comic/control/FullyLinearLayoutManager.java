package com.sina.app.comic.control;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout for a list inside a scrolling page: with a wrap_content height it measures to all
 * its rows (LinearLayoutManager's auto-measure) and it leaves vertical scrolling to the page.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
