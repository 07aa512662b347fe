/*
 * Pager adapter that shows a header page, one page per Section, then a footer page: position p
 * shows section p-1, and getCount is the section count plus two, or 1 (header only) with no
 * sections. Section pages use PageHolders that destroyItem parks in a queue and instantiateItem
 * reuses, loading each image through Glide at a size derived from the view size passed to
 * setViewSize. The reader fragment feeds sections through the set, replace, prepend and append
 * methods and switches the edge pages through the header and footer flags.
 */
package com.sina.app.comicreader.comic.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sina.app.comicreader.R;
import com.sina.app.comicreader.comic.messages.Section;
import com.sina.app.comicreader.comic.pager.gallery.ImageBinder;
import com.sina.app.comicreader.comic.pager.gallery.TouchImageView;
import com.sina.app.comicreader.comic.pager.gallery.ZoomViewPager;
import com.sina.app.comicreader.util.DeviceLimits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ComicPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ComicReaderFragment fragment;
    private final ZoomViewPager galleryView;
    private List<Section> sections = new ArrayList<>();
    /**
     * Holders of destroyed section pages; destroyItem adds at the tail and instantiateItem takes
     * from the head, inflating a new holder only when this is empty.
     */
    private LinkedList<PageHolder> recycledHolders = new LinkedList<>();
    /**
     * Pager position to holder for each live section page; header and footer are never stored
     * here, so resetNeighbours skips them.
     */
    private HashMap<Integer, PageHolder> holdersByPosition = new HashMap<>();
    /**
     * Both stay -1 until setViewSize runs; until then image requests are made with
     * Integer.MIN_VALUE as width and height.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    /**
     * When enabled, the edge page shows its child at index 0 and hides index 1; when disabled, the
     * reverse.
     */
    private boolean headerEnabled;
    private boolean footerEnabled;

    private ViewGroup headerView;
    private View headerChildA;
    private View headerChildB;

    private ViewGroup footerView;
    private View footerChildA;
    private View footerChildB;

    /**
     * setSections runs first; with a non-empty list it already attaches the adapter and selects
     * item 1, before the pager is given the adapter again below.
     */
    public ComicPagerAdapter(ComicReaderFragment fragment, ZoomViewPager pager, List<Section> sectionList) {
        context = fragment.getContext();
        this.fragment = fragment;
        this.galleryView = pager;
        setSections(sectionList);
        this.galleryView.setAdapter(this);
    }

    /**
     * Uses the host's header view when the fragment has a host that returns one, otherwise
     * inflates the default layout; the view must have at least two children, since both are read
     * by position.
     */
    private View createHeaderView() {
        if (fragment.adapter != null) {
            headerView = fragment.adapter.getHeaderView();
        }

        if (headerView == null) {
            headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pager_header_view, null);
        }

        headerChildA = headerView.getChildAt(1);
        headerChildB = headerView.getChildAt(0);

        PageTouchListener listener = new PageTouchListener();
        headerView.setOnTouchListener(listener);
        headerView.setOnClickListener(listener);

        return headerView;
    }

    private View createFooterView() {
        if (fragment.adapter != null) {
            footerView = fragment.adapter.getFooterView();
        }

        if (footerView == null) {
            footerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pager_header_view, null);
        }

        footerChildA = footerView.getChildAt(1);
        footerChildB = footerView.getChildAt(0);

        PageTouchListener listener = new PageTouchListener();
        footerView.setOnTouchListener(listener);
        footerView.setOnClickListener(listener);
        return footerView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page answers POSITION_NONE, so notifyDataSetChanged rebuilds them, reapplies the
        // enabled flags and binds section pages to their current positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View result;

        // the first and the last page are the header and the footer
        if (position == 0) {
            container.addView(createHeaderView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            headerChildA.setVisibility(headerEnabled ? View.GONE : View.VISIBLE);
            headerChildB.setVisibility(headerEnabled ? View.VISIBLE : View.GONE);
            result = headerView;
        } else if (position == getSectionCount() + 1) {
            container.addView(createFooterView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            footerChildA.setVisibility(footerEnabled ? View.GONE : View.VISIBLE);
            footerChildB.setVisibility(footerEnabled ? View.VISIBLE : View.GONE);
            result = footerView;
        } else {
            final Section section = getSectionAt(position);

            final PageHolder holder;
            if (recycledHolders.isEmpty()) {
                holder = new PageHolder(View.inflate(context, R.layout.item_reader_pager, null));
                // The max scale is set only on fresh holders; recycled ones keep it from their
                // first inflation.
                holder.imageView.setMaxScale(2.5f);
            } else {
                holder = recycledHolders.removeFirst();
            }
            container.addView(holder.rootView);

            // The target width is the image width clamped to the view width, and the height keeps
            // the aspect ratio: with a 1080-wide view, an 800x1200 image stays 800x1200 and a
            // 1600x3200 one becomes 1080x2160.
            int destWidth = Integer.MIN_VALUE;
            int destHeight = Integer.MIN_VALUE;
            if (viewHeight != -1 && viewWidth != -1) {
                destWidth = viewWidth > section.width ? (int) section.width : viewWidth;
                destHeight = (int) (destWidth * section.height / section.width);
            }
            // The 1-based page number is appended directly to the chapter name, so index 2 of a
            // chapter named Ch reads Ch3.
            holder.titleView.setText(section.chapter.chapter_name + String.valueOf(section.index + 1));

            ImageBinder.bind(holder.imageView, section.url);

            if (!TextUtils.isEmpty(section.url)) {
                // images larger than the device limit are handed to ImageBinder
                if (destWidth > DeviceLimits.getMaxImageSize() || destHeight > DeviceLimits.getMaxImageSize()) {
                    // Reached only after setViewSize has run, because Integer.MIN_VALUE never
                    // exceeds the limit. The bitmap goes to ImageBinder.showBitmap with empty
                    // callbacks, and returning true tells Glide the listener has handled the
                    // result.
                    holder.glideTarget = Glide.with(context)
                            .load(section.url)
                            .asBitmap()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    ImageBinder.showBitmap(holder.imageView, resource, null, new ImageBinder.ImageLoadCallback() {
                                        @Override
                                        public void onStarted() {

                                        }

                                        @Override
                                        public void onFailed(Exception e) {

                                        }

                                        @Override
                                        public void onFinished() {

                                        }
                                    });
                                    return true;
                                }

                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return true;
                                }
                            })
                            .preload(destWidth, destHeight);
                } else {
                    holder.glideTarget = Glide.with(context)
                            .load(section.url)
                            .asBitmap()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    holder.imageView.setImageBitmap(resource);
                                    return true;
                                }

                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return true;
                                }
                            })
                            .preload(destWidth, destHeight);
                }

            }
            holder.section = section;
            // Keyed by pager position, not section index; notifyDataSetChanged rebuilds every
            // page, so the keys follow the current positions.
            holdersByPosition.put(position, holder);
            result = holder.rootView;
        }

        return result;
    }

    /**
     * Resets zoom on the live section pages directly before and after currentIndex; positions
     * without a stored holder, such as the header and footer, are skipped.
     */
    public void resetNeighbours(int currentIndex) {
        if (holdersByPosition.containsKey(currentIndex - 1)) {
            holdersByPosition.get(currentIndex - 1).imageView.resetZoom();
        }
        if (holdersByPosition.containsKey(currentIndex + 1)) {
            holdersByPosition.get(currentIndex + 1).imageView.resetZoom();
        }
    }

    public void setViewSize(int height, int width) {
        viewHeight = height;
        viewWidth = width;
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, Object object) {
        if (object == headerView || object == footerView) {
            Glide.clear((View) object);
            container.removeView((View) object);
        } else {
            // The holder is found through the root view's tag set in PageHolder. Clearing the
            // Glide target cancels a pending load whose listener would otherwise still write into
            // this image view after it is reused for another section.
            PageHolder holder = (PageHolder) ((View) object).getTag();
            if (holder.glideTarget != null) {
                Glide.clear(holder.glideTarget);
            }
            holder.imageView.setImageDrawable(null);

            container.removeView(holder.rootView);
            // The holder returns to the queue and leaves the position map, so resetNeighbours
            // cannot reach a detached page.
            recycledHolders.add(holder);
            holdersByPosition.remove(position);
        }
    }

    public void setSections(List<Section> sectionList) {
        replaceSections(sectionList, 0);
    }

    /**
     * Copies the given entries into the adapter's own list. For a non-empty list the adapter is
     * set again and the pager jumps to targetPage + 1, because position 0 is the header, so
     * targetPage 0 lands on the first section. An empty or null list only refreshes, leaving the
     * header alone.
     */
    public void replaceSections(List<Section> sectionList, int targetPage) {
        sections.clear();
        if (sectionList != null && !sectionList.isEmpty()) {
            sections.addAll(sectionList);
            galleryView.setAdapter(this);
            galleryView.setCurrentItem(targetPage + 1, false);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return sections.size() > 0 ? sections.size() + 2 : 1;
    }

    /**
     * Header and footer positions map to the first and last section through convertPosition; null
     * when there are no sections.
     */
    public Section getSectionAt(int position) {
        return getSectionCount() > 0 ? sections.get(convertPosition(position)) : null;
    }

    /**
     * Linear search on chapter index and section index; the pager moves to the match plus one for
     * the header, and nothing happens when no section matches.
     */
    public void jumpToSection(int chapterIndex, int sectionIndex) {
        if (sections == null || sections.isEmpty()) {
            return;
        }

        for (int i = 0; i < sections.size(); i++) {
            Section s = sections.get(i);
            if (s.chapter.index == chapterIndex && s.index == sectionIndex) {
                galleryView.setCurrentItem(i + 1, false);
                break;
            }
        }
    }

    /**
     * Inserts in front and shifts the current item by the number of added sections. From the
     * header (item 0), adding 10 sections lands on item 10, the last new one, right before the
     * page that was first.
     */
    public void prependSections(List<Section> sectionList) {
        if (sections.isEmpty()) {
            setSections(sectionList);
        } else if (sectionList != null && !sectionList.isEmpty()) {
            sections.addAll(0, sectionList);
            notifyDataSetChanged();
            galleryView.setCurrentItem(galleryView.getCurrentItem() + sectionList.size(), false);
        }
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Appends without moving the current item, so a pager resting on the footer now shows the
     * first new section: with 5 sections the footer is item 6, and after appending 4, item 6 is
     * the sixth section and the footer moves to 10.
     */
    public void appendSections(List<Section> sectionList) {
        if (sections.isEmpty()) {
            setSections(sectionList);
        } else if (sectionList != null && !sectionList.isEmpty()) {
            sections.addAll(sections.size(), sectionList);
            notifyDataSetChanged();
        }
    }

    public List<Section> getSections() {
        return sections;
    }

    public int getSectionCount() {
        return sections.size();
    }

    /**
     * Maps a pager position to a list index, clamping the header to 0 and the footer to the last
     * index; with 3 sections positions 0..4 give 0, 0, 1, 2, 2, and an empty list gives -1.
     */
    public int convertPosition(int position) {
        return getSectionCount() > 0 ? position == 0 ? 0 : position == getSectionCount() + 1 ? getSectionCount() - 1 : position - 1 : -1;
    }

    /**
     * Views of one recycled section page; the constructor stores the holder as the root view's tag
     * so destroyItem can recover it from the page object.
     */
    class PageHolder {
        public TextView titleView;
        public TouchImageView imageView;
        public View rootView;
        public Section section;
        public Target glideTarget;

        public PageHolder(View root) {
            rootView = root;
            titleView = (TextView) root.findViewById(R.id.item_text_view);
            imageView = (TouchImageView) root.findViewById(R.id.item_img);
            rootView.setTag(this);
        }
    }

    /**
     * Turns taps on the header and footer into pager commands. onTouch records the down position
     * and returns false so the click still fires. onClick tests it against the middle half of the
     * view on each axis: a 1000x2000 view has a center box from (250,500) to (750,1500), a tap at
     * (100,1000) goes left, and a tap at x = 500 outside the box does nothing.
     */
    class PageTouchListener implements View.OnClickListener, View.OnTouchListener {
        private float touchX;
        private float touchY;

        @Override
        public void onClick(View v) {
            final int xPadding = v.getWidth() / 4;
            final int yPadding = v.getHeight() / 4;
            if (new Rect(xPadding, yPadding, v.getWidth() - xPadding, v.getHeight() - yPadding).contains((int) touchX, (int) touchY)) {
                galleryView.onCenterClick();
            } else if (touchX < v.getWidth() / 2) {
                galleryView.onLeftClick();
            } else if (touchX > v.getWidth() / 2) {
                galleryView.onRightClick();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            return false;
        }
    }
}
