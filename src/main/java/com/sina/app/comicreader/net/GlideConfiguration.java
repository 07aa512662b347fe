/*
 * Glide module that registers no extra components and asks Glide to prefer ARGB_8888 decoding,
 * which uses more memory per pixel in exchange for full colour quality.
 */
package com.sina.app.comicreader.net;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

    @Override
    public void registerComponents(Context context, Glide builder) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
