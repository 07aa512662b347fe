/*
 * A plain ImageView subtype used for each image slice of a cell.
 */
package com.sina.app.comicreader.comic.view;

import android.content.Context;
import android.widget.ImageView;

public class PageImageView extends ImageView {
    public PageImageView(Context context) {
        super(context);
    }
}
