/*
 * Static pass-throughs to the support library's ViewCompat.setBackground and
 * TextViewCompat.setTextAppearance, which choose the platform call the running Android version
 * offers.
 */
package com.sina.app.comic.view.swipemenu;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Styling calls that differ between Android versions.
 */
public class ViewStyler {

    public static void setBackground(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }

    public static void setTextAppearance(TextView textView, int resId) {
        TextViewCompat.setTextAppearance(textView, resId);
    }
}
