package com.sina.app.comic.view.swipemenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

/**
 * One button of a swipe menu. Setters return the item so they can be chained. Width and height
 * are pixels or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT. Items carry an image and no
 * title, so the title getters give "none" (null or 0) and the weight is 0.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable image;
    private ColorStateList textColor;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.image = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = ColorStateList.valueOf(color);
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return 0;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getImage() {
        return image;
    }

    public String getText() {
        return null;
    }

    public int getTextSize() {
        return 0;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public int getTextAppearance() {
        return 0;
    }

    public Typeface getTextTypeface() {
        return null;
    }
}
