/*
 * Loads the image of one comic Section through Glide and hands each result to LoadCallback. When
 * pageCount is 1 or less the image is loaded whole as a drawable; when it is above 1, each page is
 * a horizontal slice decoded as its own bitmap. setSection must be called before prefetchPage,
 * because loadPage reads the section URL, page count and target size that it stores. Each page's
 * Glide target is kept in requests so that cancelPage or cancelAll can clear it. The loading map
 * records which pages are in flight, so a repeated prefetch of the same page does not start a
 * second request.
 */
package com.sina.app.comicreader.comic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.sina.app.comicreader.comic.messages.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageLoader {
    private List<Target> targets = new ArrayList<>();
    /**
     * Glide targets keyed by page index; a page's entry is replaced when that page is loaded
     * again.
     */
    private Map<Integer, Target> requests = new HashMap<>();
    /**
     * True while a page's request is in flight, and false after success, failure or cancel.
     */
    private Map<Integer, Boolean> loading = new HashMap<>();
    private Context context;
    private LoadCallback listener;
    private Section section;
    private int pageCount;
    private int width;
    private int height;

    public PageLoader(Context context, LoadCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onReset() {
    }

    /**
     * All slices are requested from the same URL, each with its own SliceTransformation, at the
     * width and height given to setSection. Both callbacks reset the page's loading flag, so a
     * page that failed can be prefetched again.
     */
    private void loadPage(final int page) {
        loading.put(page, true);
        if (pageCount > 1) {
            // the section image is split into pageCount horizontal slices
            Target target = Glide.with(context)
                    .load(section.url).asBitmap()
                    .priority(Priority.IMMEDIATE)
                    .fitCenter()
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new SliceTransformation(context, page, pageCount))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation transition) {
                            loading.put(page, false);
                            if (listener != null) listener.onBitmapLoaded(page, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            loading.put(page, false);
                        }
                    });
            requests.put(page, target);
        } else {
            Target target = Glide.with(context).load(section.url)
                    .fitCenter()
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation transition) {
                            loading.put(page, false);
                            if (listener != null) listener.onDrawableLoaded(page, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            loading.put(page, false);
                        }
                    });
            requests.put(page, target);
        }
    }

    /**
     * The loading map is cleared only when requests is not empty.
     */
    public void cancelAll() {
        if (!targets.isEmpty()) {
            for (Target request : targets) {
                Glide.clear(request);
            }
            targets.clear();
        }
        if (!requests.isEmpty()) {
            for (Map.Entry<Integer, Target> entry : requests.entrySet()) {
                Glide.clear(entry.getValue());
            }
            requests.clear();
            loading.clear();
        }
    }

    /**
     * The flag is set to false rather than removed, so prefetchPage will load the page again.
     */
    public void cancelPage(int pageIndex) {
        if (requests.containsKey(pageIndex)) {
            Glide.clear(requests.get(pageIndex));
            requests.remove(pageIndex);
            loading.put(pageIndex, false);
        }
    }

    public void prefetchPage(int pageIndex) {
        // Loads the page unless it is in flight. A page that has finished loads again, and Glide
        // serves it from its caches under DiskCacheStrategy.ALL.
        if (!loading.containsKey(pageIndex) || !loading.get(pageIndex))
            loadPage(pageIndex);
    }

    /**
     * Cancels every request of the previous section, so its callbacks no longer reach the listener
     * under the new section's page numbers.
     */
    public void setSection(Section section, int pageCount, int width, int height) {
        this.section = section;
        this.pageCount = pageCount;
        this.width = width;
        this.height = height;
        cancelAll();
        onReset();
    }

    /**
     * onBitmapLoaded receives slices and onDrawableLoaded receives a whole image; page is the
     * index that was passed to prefetchPage.
     */
    interface LoadCallback {

        void onBitmapLoaded(int page, Bitmap bitmap);

        void onDrawableLoaded(int page, Drawable drawable);

    }
}
