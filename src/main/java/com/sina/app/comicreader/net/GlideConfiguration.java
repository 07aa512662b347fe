package com.sina.app.comicreader.net;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.e.a_2 {

    @Override
    public void a(Context context, g_2 builder) {

    }

    @Override
    public void a(Context context, h_2 builder) {
        // Uses ARGB_8888 decoding; the other builder hook leaves its builder unchanged.
        builder.a(DecodeFormat.PREFER_ARGB_8888);
    }
}
