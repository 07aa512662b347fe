/*
 * Glide bitmap transformations that cut the largest centred circle out of an image. circle does
 * the drawing both for this plain crop and, given a border width and colour, for the ringed
 * variant. getId names the result for Glide's cache.
 */
package com.sina.app.comic.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation cutting the largest centred circle out of the image (for avatars).
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A border width of 0 skips the ring, so the colour passed here is never drawn.
        return circle(pool, toTransform, 0, 0);
    }

    /**
     * A square bitmap of the source's smaller side holding the centred circle, with a ring of
     * borderWidth pixels in borderColor drawn over its edge when borderWidth is above 0.
     */
    static Bitmap circle(BitmapPool pool, Bitmap source, int borderWidth, int borderColor) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Reuses a pooled bitmap of this size and config when Glide has one; a new bitmap is
        // created only when the pool returns null.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader by half the surplus on the longer side so the circle sits on the
        // source's middle; e.g. a 300x200 source gives size 200, an x offset of -50 and a y offset
        // of 0.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // whole ring inside the bitmap; width 4 on size 200 paints from radius 96 to 100.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // One fixed id is enough because this crop takes no parameters that change its output.
        return "CircleCropTransformation";
    }
}
