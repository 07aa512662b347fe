/*
 * Shows a list of image urls as swipeable pages with one dot per image, and turns the page on a
 * timer when auto play is on. setImagesUrl rebuilds the adapter and the dots, then restarts the
 * timer. The adapter maps each of its many pager positions back to a url index with a modulo, and
 * the page-change listener colours the dots using the same modulo. The timer stops on detach and
 * when a finger goes down, and restarts on attach and when the finger lifts.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.app.comic.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a pager of images with a row of dots, turning to the next image every few seconds
 * while auto play is on. With more than one image the pages wrap around. A tap on an image passes
 * its index in the url list to the listener.
 */
public class FlyBanner extends RelativeLayout {
    /**
     * Delay in milliseconds between automatic page turns, and also before the first turn after
     * each start.
     */
    private static final long PLAY_INTERVAL = 4000;
    /** Number of rounds of the image list the pager holds on each side, so it can wrap. */
    private static final int ROUNDS = 1000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<String> imageUrls = new ArrayList<>();
    private FlyBannerListener listener;
    /**
     * Holds the caller's choice; startPlay checks it, so touch and attach events cannot start the
     * timer while it is off.
     */
    private boolean autoPlayAble;
    /**
     * True while startPlay has a playTask chain going; it stops a second chain being posted when
     * startPlay is called again from attach, touch-up or a new url list.
     */
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With one image or none there is nothing to turn to, so the task ends without
            // reposting.
            if (imageUrls.size() > 1) {
                // One position forward with animation; the adapter's modulo makes that the next
                // image and wraps from the last image to the first.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                // Reposting itself gives a turn every PLAY_INTERVAL until stopPlay removes it.
                postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public interface FlyBannerListener {
        void onPageSelected(int position);
    }

    public FlyBanner(Context context) {
        this(context, null);
    }

    /**
     * Children are built in code; the dot row is added after the pager, so it draws over the pager
     * at the bottom centre, 8 dp up.
     */
    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicator, params);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with both swipes and timed turns.
                updateIndicator(position);
            }
        });
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (autoPlayAble) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    /**
     * Replaces the images and starts again from the first one.
     */
    public void setImagesUrl(List<String> urls) {
        // Stopping first keeps a pending tick from moving the pager while its adapter is being
        // replaced.
        stopPlay();
        imageUrls.clear();
        // A null list leaves the banner empty: the adapter then reports zero pages and no dots are
        // built.
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        pager.setAdapter(new BannerAdapter());
        if (imageUrls.size() > 1) {
            // Starts in the middle of the range. With 3 images the pager has 3 * 1000 * 2 = 6000
            // positions and starts at 3000, which is image 0, with 3000 positions left to swipe
            // either way.
            pager.setCurrentItem(imageUrls.size() * ROUNDS, false);
        }
        buildIndicator();
        // Any page-selected call made during setCurrentItem ran before the new dots existed, so
        // the dots are coloured here once they are built.
        updateIndicator(pager.getCurrentItem());
        startPlay();
    }

    public void setOnItemClickListener(FlyBannerListener listener) {
        this.listener = listener;
    }

    private void startPlay() {
        if (autoPlayAble && !playing && imageUrls.size() > 1) {
            playing = true;
            postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    private void stopPlay() {
        playing = false;
        // Removing the posted task ends the chain, because only a running task posts the next one.
        removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The banner holds still while a finger is on it.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // Zero or one image gets no dots, and that also makes updateIndicator return early.
        if (imageUrls.size() <= 1) {
            return;
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
    }

    /**
     * Uses the adapter's modulo to find the dot, then gives every dot a new oval background in
     * either the selected or the unselected colour; for example, position 3004 with 3 dots
     * highlights dot 1.
     */
    private void updateIndicator(int pagerPosition) {
        int count = indicator.getChildCount();
        if (count == 0) {
            return;
        }
        int selected = pagerPosition % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    /**
     * Converts dp to whole pixels for this screen, truncating; at density 2, dp(6) is 12 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Several images get ROUNDS copies of the list on each side of the start position; one
            // image gets a single page with no wrap, and none gets no pages.
            return imageUrls.size() > 1 ? imageUrls.size() * ROUNDS * 2 : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Never reached with an empty list, since the count is then zero; the index is fixed
            // here so the click reports the url index, not the pager position.
            final int index = position % imageUrls.size();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPageSelected(index);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoaderUtils.loadImage(container.getContext(), imageUrls.get(index), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
