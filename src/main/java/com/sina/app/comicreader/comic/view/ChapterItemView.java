/*
 * Shows one comic section as a cell of fixed height, with a centered title layered under a
 * vertical strip of image slices that a PageLoader fills. setSection sizes the cell from the
 * section's aspect ratio and splits tall images into several slices, each no taller than the
 * device limit. It then rebuilds the slice views and passes the slice geometry to the loader. The
 * scroll container calls updateVisibleSlices as it scrolls, so slices near the viewport are
 * prefetched and far ones are emptied. The loader reports back through the LoadCallback methods,
 * which mark slices as loaded, and detaching cancels loads and clears images.
 */
package com.sina.app.comicreader.comic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.comicreader.util.DeviceLimits;
import com.sina.app.comicreader.comic.messages.Section;

import java.util.HashMap;
import java.util.Map;

public class ChapterItemView extends RelativeLayout implements PageLoader.LoadCallback {
    /**
     * Recomputed by setSection from scaledHeight; 1 means one image fills the whole cell.
     */
    private int sliceCount = 1;
    private Section section;
    private int dividerHeight;
    private int viewWidth;
    /**
     * scaledWidth and scaledHeight are the image size handed to the loader, with the width capped
     * at the section's own width. cellHeight is the displayed height at the full view width.
     */
    private int scaledWidth;
    private int scaledHeight;
    private int cellHeight;
    private TextView titleView;
    private LinearLayout sliceContainer;
    /**
     * Slice indexes that currently hold an image; a missing key and false both mean not loaded.
     */
    private Map<Integer, Boolean> loadedSlices = new HashMap<>();
    private Map<Integer, ImageView> sliceViews = new HashMap<>();
    private PageLoader loader;

    public ChapterItemView(Context context, Section section, int viewWidth) {
        super(context);
        this.viewWidth = viewWidth;
        dividerHeight = dpToPx(context, 2);
        // The divider is applied as top and bottom padding, which getComputeHeight adds twice.
        setPadding(0, dividerHeight, 0, dividerHeight);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(25);
        titleView.setTextColor(0xFF454545);
        addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sliceContainer = new LinearLayout(context);
        sliceContainer.setOrientation(LinearLayout.VERTICAL);
        addView(sliceContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The loader must exist before setSection, which passes it the slice geometry.
        loader = new PageLoader(getContext(), this);
        setSection(section);
    }

    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Reuses the container's existing children: extra children beyond sliceCount are removed
     * first, and missing ones are created. A single slice fills the cell and is center-cropped.
     * With several slices, each is stretched to viewWidth by cellHeight / sliceCount, and the last
     * takes the remainder; for example, cellHeight 1000 with 3 slices gives 333, 333 and 334.
     */
    private void rebuildSlices() {
        sliceViews.clear();
        if (sliceContainer.getChildCount() > sliceCount) {
            sliceContainer.removeViews(sliceCount, sliceContainer.getChildCount() - sliceCount);
        }
        if (sliceCount <= 1) {
            PageImageView imageView = (PageImageView) sliceContainer.getChildAt(0);
            if (imageView == null) {
                imageView = new PageImageView(getContext());
                sliceContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sliceViews.put(0, imageView);
        } else for (int i = 0; i < sliceCount; i++) {
            PageImageView imageView = (PageImageView) sliceContainer.getChildAt(i);
            if (imageView == null) {
                imageView = new PageImageView(getContext());
                sliceContainer.addView(imageView);
            }
            int step = cellHeight / sliceCount;
            imageView.setPadding(0, i == 0 ? 0 : -1, 0, i == sliceCount - 1 ? 0 : -1);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, step);
            if (i == sliceCount - 1) {
                layoutParams.height = cellHeight - step * i;
            }
            imageView.setLayoutParams(layoutParams);
            sliceViews.put(i, imageView);
        }
    }

    /**
     * Cancels loader work, then empties every slice and forgets which were loaded, so the next
     * updateVisibleSlices call fetches them again.
     */
    private void releaseSlices() {
        loader.cancelAll();
        clearSliceImages();
        loadedSlices.clear();
    }

    private void clearSliceImages() {
        for (int i = 0; i < sliceContainer.getChildCount(); i++) {
            ImageView imageView = (ImageView) sliceContainer.getChildAt(i);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Besides building the params, this fills scaledWidth, scaledHeight and cellHeight, which
     * setSection reads next. For example, with viewWidth 1080 and a section of 800 by 2400,
     * scaledWidth is 800, scaledHeight 2400, cellHeight 1080 * 2400 / 800 = 3240, and the cell
     * height is 3240 plus two dividers.
     */
    private LinearLayout.LayoutParams getCellLayoutParams() {
        scaledWidth = viewWidth > section.width ? (int) section.width : viewWidth;
        scaledHeight = (int) (scaledWidth * section.height / section.width);
        cellHeight = (int) (viewWidth * section.height / section.width);
        return new LinearLayout.LayoutParams(viewWidth, getComputeHeight());
    }

    /**
     * Positions are converted to the zoomed coordinate space, (cell top + slice offset) * scale,
     * and compared with a window from scrollY - (viewHeight + threshold) to scrollY + 2 *
     * viewHeight + threshold. threshold is viewHeight * (scale - 1) when zoomed in and 0
     * otherwise. For example, viewHeight 1000, scale 1.5 and scrollY 4000 give threshold 500 and a
     * window from 2500 to 6500.
     */
    public void updateVisibleSlices(int scrollY, float scale, int viewHeight) {
        if (!sliceViews.isEmpty()) {
            float threshold = 0;
            if (scale > 1) {
                threshold = viewHeight * (scale - 1);
            }
            for (Map.Entry<Integer, ImageView> entry : sliceViews.entrySet()) {
                int index = entry.getKey();
                ImageView view = entry.getValue();
                if ((getTop() + view.getBottom()) * scale < scrollY - (viewHeight + threshold) || (getTop() + view.getTop()) * scale > scrollY + viewHeight + threshold + viewHeight) { // outside the prefetch range around the viewport
                    // Cancelling happens even for slices not yet loaded, because a request for
                    // them may still be pending; only loaded slices lose their image.
                    loader.cancelPage(index);
                    if (loadedSlices.containsKey(index) && loadedSlices.get(index)) {
                        view.setImageDrawable(null);
                        loadedSlices.remove(index);
                    }
                } else if (!loadedSlices.containsKey(index) || !loadedSlices.get(index)) {
                    loader.prefetchPage(index);
                }
            }
        }
    }

    /**
     * Results for an index no longer in sliceViews, such as after a rebuild with fewer slices, are
     * dropped.
     */
    @Override
    public void onBitmapLoaded(int position, Bitmap bitmap) {
        if (sliceViews.containsKey(position)) {
            sliceViews.get(position).setImageBitmap(bitmap);
            loadedSlices.put(position, true);
        }
    }

    @Override
    public void onDrawableLoaded(int position, Drawable drawable) {
        if (sliceViews.containsKey(position)) {
            sliceViews.get(position).setImageDrawable(drawable);
            loadedSlices.put(position, true);
        }
    }

    /**
     * Used by ChapterScrollView to sum cell heights for scroll offsets without waiting for layout.
     */
    public int getComputeHeight() {
        return cellHeight + getmDiverPixelHeight() * 2;
    }

    public Section getSection() {
        return section;
    }

    public int getmDiverPixelHeight() {
        return dividerHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseSlices();
    }

    /**
     * The order of the steps matters. getCellLayoutParams must fill scaledHeight before sliceCount
     * is derived, and the slices are rebuilt before the loader gets the new count. For example,
     * scaledHeight 2400 with a maximum slice height of 1000 gives 2400 / 1000 + 1 = 3 slices.
     */
    public void setSection(Section section) {
        if (section == null) {
            throw new IllegalArgumentException("section should not be null");
        }
        this.section = section;
        loadedSlices.clear();
        // The title is the chapter name followed by the 1-based section number, so index 0 shows
        // 1.
        titleView.setText(section.chapter.chapter_name + String.valueOf(section.index + 1));
        setLayoutParams(getCellLayoutParams());
        if (scaledHeight > DeviceLimits.getMaxSliceHeight()) {
            sliceCount = scaledHeight / DeviceLimits.getMaxSliceHeight() + 1;
        } else {
            sliceCount = 1;
        }
        rebuildSlices();
        loader.setSection(section, sliceCount, scaledWidth, scaledHeight);
    }
}
