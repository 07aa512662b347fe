package com.sina.app.comic.widget.photoView;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sina.app.comicreader.comic.pager.gallery.TouchImageView;

/**
 * Zoomable image (pinch, double tap, pan; see TouchImageView) that reports single taps to an
 * OnPhotoTapListener, telling taps on the image from taps beside it.
 */
public class PhotoView extends TouchImageView {
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /**
     * Zooms about the centre of the view.
     */
    public void setScale(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onSingleTap(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
            photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
    }
}
