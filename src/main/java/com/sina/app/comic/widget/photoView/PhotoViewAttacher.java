package com.sina.app.comic.widget.photoView;

import android.view.View;

/**
 * Callbacks of PhotoView.
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * A tap on the image; x and y are the tap's position within the image, from 0 to 1.
         */
        void onPhotoTap(View view, float x, float y);

        /**
         * A tap beside the image.
         */
        void onOutsidePhotoTap();
    }
}
