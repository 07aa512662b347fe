/*
 * Pages full-screen PhotoView images for a ViewPager. instantiateItem inflates a page for a URL,
 * loads the image into it and adds it to the container, and destroyItem removes it again.
 * setPrimaryItem keeps the displayed PhotoView in currentView and resets the previous page's zoom.
 * Tapping the photo closes the screen when the context is an ImageActivity.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.comic.ui.activity.ImageActivity;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.widget.photoView.PhotoView;
import com.sina.app.comic.widget.photoView.PhotoViewAttacher;
import com.vdm.app.comic.R;

public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;

    private final String[] imageUrls;
    /**
     * Null until the first setPrimaryItem call, and then the PhotoView of the page being shown.
     */
    public PhotoView currentView;

    public ImagePagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        return createPage(view, position);
    }

    public View createPage(ViewGroup view, final int position) {
        // Inflated without a parent and then added to the pager by hand, because a ViewPager
        // expects instantiateItem to add the page itself.
        View imageLayout = View.inflate(this.context, R.layout.item_image_activity, null);
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.imgPoster);
        ImageLoaderUtils.loadImageOrDefault(context, imageUrls[position], R.mipmap.bg_image_square,imageView);

        view.addView(imageLayout);

        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Only an ImageActivity host closes with its exit animation; in any other context
                // the tap does nothing.
                if ((context instanceof ImageActivity)) {
                    ((ImageActivity) context).exitWithAnimation();
                }
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });
        return imageLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        View view = (View)object;
        PhotoView oldView = currentView;
        currentView = (PhotoView)view.findViewById(R.id.imgPoster);
        // setPrimaryItem is called repeatedly for the same page, and the identity check avoids
        // resetting the page being viewed. Example: swiping from page 0 to page 1 resets page 0 to
        // scale 1.0, so going back shows it unzoomed.
        if(oldView!=null && oldView!=currentView){
            oldView.setScale(1.0f);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
