/*
 * Cuts one of count equal-height horizontal bands out of a decoded bitmap for PageLoader's sliced
 * pages, and getId gives each index and count pair its own identity in Glide's cache.
 */
package com.sina.app.comicreader.comic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class SliceTransformation extends BitmapTransformation {
    private int index;
    private int count;

    public SliceTransformation(Context context, int index, int count) {
        super(context);
        this.index = index;
        this.count = count;
    }

    /**
     * Band height is h / count. Inner band edges are widened by one pixel above and one below; the
     * first band starts at 0 and the last band ends at h, so it takes the remainder of the
     * division. Example: h 3001, count 3 gives partHeight 1000; index 1 covers rows 999 to 2001
     * and index 2 covers rows 1999 to 3001.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();

        Rect bounds = new Rect(0, 0, w, 0);
        int partHeight = h / count;

        bounds.top = partHeight * index - 1;
        bounds.bottom = partHeight * (index + 1) + 1;

        if (index == 0)
            bounds.top = 0;
        if (index == count - 1)
            bounds.bottom = h;


        return Bitmap.createBitmap(toTransform, 0, bounds.top, w, bounds.bottom - bounds.top);
    }

    @Override
    public String getId() {
        return "count#" + count + "index#" + index;
    }
}
