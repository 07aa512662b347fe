package com.sina.app.comic.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** Sets the view's layout height in pixels and requests a new layout. */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }
}
