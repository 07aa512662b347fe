package com.sina.app.comic.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Cover image whose height follows its width by the ratio given with the AspectratioView
 * attributes in the layout (see DynamicHeightImageView).
 */
public class RatioImageView extends DynamicHeightImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
