package com.sina.app.comic.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation cutting the centred circle out of the image and ringing it with a 2dp
 * border in borderColor (for header avatars).
 */
public class CircleBorderTransformation extends BitmapTransformation {
    private final int borderColor;
    private final int borderWidth;

    public CircleBorderTransformation(Context context, int borderColor) {
        super(context);
        this.borderColor = borderColor;
        this.borderWidth = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return CircleCropTransformation.circle(pool, toTransform, borderWidth, borderColor);
    }

    @Override
    public String getId() {
        // The colour and width are part of the id, so differently ringed copies are cached apart.
        return "CircleBorderTransformation:" + borderColor + ":" + borderWidth;
    }
}
