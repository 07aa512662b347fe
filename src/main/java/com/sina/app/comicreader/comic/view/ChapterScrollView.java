/*
 * A zoomable vertical page that shows sections as ChapterItemView cells between a header and a
 * footer, and asks for more sections as the user nears either end. mPage keeps the header as its
 * first child and the footer as its last, so cells sit at children 1 to count - 2.
 * mSectionLayoutGroups mirrors those cells as groups in page order. Scrolling near an end calls
 * onLoadStart or onLoadEnd on the listener. Replies arrive through the replace, prepend and append
 * methods, which recycle groups far off screen and then correct the scroll offset for the height
 * added or removed. While the base layout is busy, incoming sections are parked and replayed from
 * onSettled. The _loading flags block repeat requests until initDetectors or scheduleSettle clears
 * them.
 */
package com.sina.app.comicreader.comic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.comicreader.comic.listener.ComicListener;
import com.sina.app.comicreader.comic.messages.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChapterScrollView extends ZoomLayout {
    /**
     * Mode of the parked request as onSettled reads it: 0 replace, 1 prepend, 2 append, -1 none.
     */
    int pendingMode = -1;
    private List<Section> mSections = new ArrayList<>();
    // each group contains sections from same mChapter
    private List<List<ChapterItemView>> mSectionLayoutGroups = new ArrayList<>();
    private ComicListener listener;
    private LinearLayout mPage;
    private TextView header, footer;
    private List<Section> pendingSections;
    private String currentChapterName;
    private int currentChapterIndex;
    private int currentSectionIndex;
    /**
     * The view height recorded at layout, used as the margin for load triggers and recycling.
     */
    private int viewHeight;
    /**
     * Cells removed from the page; they are reused from the front of the list before any new cell
     * is created.
     */
    private List<ChapterItemView> recycledItems = new LinkedList<>();
    /**
     * Keeps the last direction; a scroll event with an unchanged offset leaves it as it was.
     */
    private boolean _scrollingDown = true;
    private boolean _loadingTop = false;
    private boolean _loadingBottom = false, _topEnabled = true, _bottomEnabled = true;
    private int headerHeight;
    /**
     * Set while a scroll correction waits for layout, so onScrollChanged skips load triggers and
     * visibility updates.
     */
    private boolean _ignoreScroll = false;

    public ChapterScrollView(Context context) {
        super(context);
        initViews();
    }

    /**
     * New cells only get positions after layout, so the correction is deferred to the next
     * pre-draw. Until then scroll events are ignored; the one-shot listener then removes itself,
     * clears the flag and hands the offset to preScroll.
     */
    private void scrollAfterLayout(final int offset) {
        _ignoreScroll = true;
        mPage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mPage.getViewTreeObserver().removeOnPreDrawListener(this);
                _ignoreScroll = false;
                preScroll(offset);
                return true;
            }
        });
    }

    /**
     * Posted rather than run at once. After scrolling, onScrollChanged is called again with equal
     * old and new offsets, so cell visibility and the current section are refreshed without
     * changing the scroll direction.
     */
    private void scrollToOffset(final int offset) {
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, offset);
                onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                if (listener != null) {
                    listener.onScrolled();
                }
            }
        });
    }

    /**
     * The header and footer share one 40dp LayoutParams. The global layout listener records the
     * view height and sets the page's minimum height to it. It stays registered until the page is
     * exactly as tall as the view, then reports onLayoutReady. isReadyToLoad throws until the view
     * has a positive size, so loads should wait for that callback.
     */
    private void initViews() {
        mPage = new LinearLayout(getContext());
        mPage.setOrientation(LinearLayout.VERTICAL);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        header = new TextView(getContext());
        header.setText("上一章");
        header.setTextSize(13);
        header.setBackgroundColor(Color.WHITE);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(layoutParams);
        mPage.addView(header);
        footer = new TextView(getContext());
        footer.setText("下一章");
        footer.setTextSize(13);
        footer.setBackgroundColor(Color.WHITE);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(layoutParams);
        mPage.addView(footer);
        addView(mPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that run before a size is assigned are ignored.
                if (getHeight() <= 0)
                    return;
                viewHeight = getHeight();
                mPage.setMinimumHeight(getHeight());
                if (mPage.getHeight() == getHeight()) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (listener != null)
                        listener.onLayoutReady();
                }
            }
        });
    }

    /**
     * Gives every cell the current scroll, zoom and height so each can load or free its slices.
     */
    private void updateVisibleItems() {
        for (int i = 1; i < mPage.getChildCount() - 1; i++) { // skip the header and footer views
            ChapterItemView view = (ChapterItemView) mPage.getChildAt(i);
            view.updateVisibleSlices(getScrollY(), getScale(), getHeight());
        }
    }

    private void scrollToHeader() {
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, headerHeight);
                onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                if (listener != null) {
                    listener.onScrolled();
                }
            }
        });
    }

    /**
     * Picks the first cell whose zoomed bottom lies below scrollY, which is the cell at the top
     * edge of the viewport. For example, at scale 2 a cell with bottom 500 reaches 1000, which is
     * past scrollY 900, so that cell becomes current.
     */
    private void setCurrentIndex(int scrollY) {
        for (int i = 1; i < mPage.getChildCount() - 1; i++) { // skip the header and footer views
            if (mPage.getChildAt(i) instanceof ChapterItemView) {
                ChapterItemView view = (ChapterItemView) mPage.getChildAt(i);
                Section message = view.getSection();
                if (i == 1 && view.getBottom() * getScale() > scrollY) { // first item
                    setCurrentIndex(message);
                    return;
                } else if (view.getBottom() * getScale() > scrollY) {
                    setCurrentIndex(message);
                    return;
                }
            }
        }
    }

    /**
     * The listener is told only when the chapter or section index changes; the chapter name is
     * stored but not compared.
     */
    private void setCurrentIndex(Section message) {
        if (currentChapterIndex != message.chapter.index || currentSectionIndex != message.index) {
            currentChapterName = message.chapter.chapter_name;
            currentChapterIndex = message.chapter.index;
            currentSectionIndex = message.index;
            if (listener != null) {
                listener.onSectionChanged(message);
            }
        }
    }

    /**
     * Posted reset of the top-load flag that restores the header label for the current enabled
     * state, so the next top request can fire.
     */
    public void initDetectors() {
        post(new Runnable() {
            @Override
            public void run() {
                _loadingTop = false;
                if (!_topEnabled) {
                    header.setText("前面没有了");
                } else {
                    header.setText("上一章");
                }
            }
        });
    }

    /**
     * Clears every cell but keeps the header and footer, then rebuilds through prependSections.
     * With fewer than three children, that counts as a first load and scrolls to the header. The
     * removed cells are not added to recycledItems.
     */
    public void replaceSections(List<Section> messages) {
        if (isReadyToLoad(messages, 0)) {
            mPage.removeViews(1, mPage.getChildCount() - 2);
            mSectionLayoutGroups.clear();
            prependSections(messages);
            scrollToHeader();
            if (listener != null)
                listener.onSectionChanged(messages.get(0));
        }
    }

    /**
     * Rebuilds the page as one group and scrolls to the cell whose section index equals index.
     * _loadingBottom stays true until scheduleSettle's posted reset, which is queued ahead of the
     * posted scroll.
     */
    public void replaceSectionsAt(List<Section> messages, int index) {
        if (isReadyToLoad(messages, 1)) {
            setLoadEnabled(true);
            mPage.removeViews(1, mPage.getChildCount() - 2);
            mSectionLayoutGroups.clear();
            _loadingBottom = true;
            List<ChapterItemView> layouts = new ArrayList<>();
            int height = 0;
            boolean hasIndex = false;
            for (Section message : messages) {
                ChapterItemView layout;
                if (!recycledItems.isEmpty()) {
                    layout = recycledItems.get(0);
                    recycledItems.remove(0);
                    layout.setSection(message);
                } else {
                    layout = new ChapterItemView(getContext(), message, getWidth());
                }
                mPage.addView(layout, mPage.getChildCount() - 1);
                layouts.add(layout);
                if (message.index < index)
                    height += layout.getComputeHeight() * getScale();
                if (layout.getSection().index == index)
                    hasIndex = true;
            }
            // If no cell has the requested index, the view falls back to the top of the content.
            if (!hasIndex) {
                height = 0;
            }
            mSectionLayoutGroups.add(layouts);
            scheduleSettle();
            scrollToOffset(headerHeight + height);
        }
    }

    @Override
    public void onLockChanged(boolean locked) {
        if (listener != null) {
            listener.onLoadingStateChanged(locked);
        }
    }

    /**
     * Returns true only if a cell for that chapter and section is already on the page. The posted
     * scroll targets the cell's zoomed top. A false result lets the caller rebuild the page.
     */
    public boolean scrollToSection(int mChapterIndex, int index) {
        if (mPage.getChildCount() > 2) { // contains more than the header and footer views
            for (int i = 0; i < mPage.getChildCount(); i++) {
                if (mPage.getChildAt(i) instanceof ChapterItemView) {
                    final ChapterItemView item = (ChapterItemView) mPage.getChildAt(i);
                    if (item.getSection().chapter.index == mChapterIndex && item.getSection().index == index) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                scrollTo(getScrollX(), Math.round(item.getTop() * getScale()));
                            }
                        });
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Bottom-end counterpart of initDetectors: a posted reset of the bottom-load flag and the
     * footer label.
     */
    public void scheduleSettle() {
        post(new Runnable() {
            @Override
            public void run() {
                _loadingBottom = false;
                if (!_bottomEnabled) {
                    footer.setText("后面没有了");
                } else {
                    footer.setText("下一章");
                }
            }
        });
    }

    /**
     * Before inserting, this walks the groups from the bottom and recycles each whole group whose
     * first cell starts more than viewHeight below the viewport bottom. It stops at the first
     * group it keeps and re-enables bottom loading, because that content is gone. For example, at
     * scrollY 3000 with height and viewHeight both 1000, a group is dropped if its zoomed top is
     * past 5000.
     */
    public void prependSections(List<Section> messages) {
        if (isReadyToLoad(messages, 1)) {
            boolean isFirst = false;
            if (mPage.getChildCount() < 3) { // includes header & footer
                _loadingTop = true;
                isFirst = true;
            }
            ListIterator<List<ChapterItemView>> iterator = mSectionLayoutGroups.listIterator(mSectionLayoutGroups.size());
            while (iterator.hasPrevious()) {
                List<ChapterItemView> v = iterator.previous();
                if (v.get(0).getTop() * getScale() > getScrollY() + getHeight() + viewHeight) {
                    setLoadEndEnabled(true);
                    for (ChapterItemView item : v) {
                        mPage.removeView(item);
                        recycledItems.add(item);
                    }
                    iterator.remove();
                } else {
                    break;
                }
            }
            List<ChapterItemView> layouts = new ArrayList<>();
            int addedHeight = 0;
            // Iterating backwards while inserting at child 1 and list position 0 leaves the new
            // cells in their original order above the existing ones.
            for (int i = messages.size() - 1; i >= 0; i--) { // bottom to top iteration
                ChapterItemView layout;
                if (!recycledItems.isEmpty()) {
                    layout = recycledItems.get(0);
                    recycledItems.remove(0);
                    layout.setSection(messages.get(i));
                } else {
                    layout = new ChapterItemView(getContext(), messages.get(i), getWidth());
                }
                addedHeight += layout.getComputeHeight() * getScale();
                mPage.addView(layout, 1);
                layouts.add(0, layout);
            }
            mSectionLayoutGroups.add(0, layouts);
            // On a first load there is nothing to keep in place, so the view just resets the top
            // detector and shows the header. Otherwise the scroll moves down by the height added
            // above.
            if (isFirst) {
                initDetectors();
                scrollToHeader();
            } else {
                scrollAfterLayout(addedHeight);
            }
        }
    }

    /**
     * Like replaceSectionsAt, but builds one group per list; any list that isReadyToLoad rejects
     * is skipped. The offset counts every cell, across all groups, whose section index is below
     * index.
     */
    public void replaceSectionGroupsAt(List<List<Section>> messageGroups, int index) {
        if (messageGroups != null && messageGroups.size() > 0) {
            setLoadEnabled(true);
            mPage.removeViews(1, mPage.getChildCount() - 2);
            mSectionLayoutGroups.clear();
            _loadingBottom = true;
            int height = 0;
            boolean hasIndex = false;
            for (List<Section> messages : messageGroups) {
                if (!isReadyToLoad(messages, 1))
                    continue;
                List<ChapterItemView> layouts = new ArrayList<>();
                for (Section section : messages) {
                    ChapterItemView layout;
                    if (!recycledItems.isEmpty()) {
                        layout = recycledItems.get(0);
                        recycledItems.remove(0);
                        layout.setSection(section);
                    } else {
                        layout = new ChapterItemView(getContext(), section, getWidth());
                    }
                    mPage.addView(layout, mPage.getChildCount() - 1);
                    layouts.add(layout);
                    if (section.index < index)
                        height += layout.getComputeHeight() * getScale();
                    if (layout.getSection().index == index)
                        hasIndex = true;
                }
                mSectionLayoutGroups.add(layouts);
            }
            if (!hasIndex) // fallback
                height = 0;
            scheduleSettle();
            scrollToOffset(headerHeight + height);
        }
    }

    @Override
    public void onSettled() {
        if (pendingSections == null || pendingSections.isEmpty()) {
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        } else {
            List<Section> sections = pendingSections;
            int mode = pendingMode;
            pendingSections = null;
            pendingMode = -1;
            switch (mode) {
                case 0:
                    replaceSections(sections);
                    break;
                case 1:
                    prependSections(sections);
                    break;
                case 2:
                    appendSections(sections);
                    break;
                default:
                    pendingSections = null;
                    pendingMode = -1;
            }
        }
    }

    /**
     * Mirror of prependSections. Groups from the top whose last cell ends, zoomed, more than
     * viewHeight above scrollY are recycled, and their real zoomed heights are summed. Top loading
     * is re-enabled, the new cells go in before the footer as the last group, and the scroll then
     * moves up by the removed height. For example, dropping two cells 1004 tall at scale 1 shifts
     * it by -2008.
     */
    public void appendSections(List<Section> messages) {
        if (isReadyToLoad(messages, 2)) {
            boolean isFirst = false;
            if (mPage.getChildCount() < 3) { // includes header & footer
                _loadingBottom = true;
                isFirst = true;
            }
            int removedHeight = 0;
            Iterator<List<ChapterItemView>> iterator = mSectionLayoutGroups.iterator();
            while (iterator.hasNext() && mSectionLayoutGroups.size() > 0) {
                List<ChapterItemView> v = iterator.next();
                if (v.get(v.size() - 1).getBottom() * getScale() + viewHeight < getScrollY()) {
                    setLoadStartEnabled(true);
                    for (ChapterItemView item : v) {
                        removedHeight += item.getHeight() * getScale();
                        mPage.removeView(item);
                        recycledItems.add(item);
                    }
                    iterator.remove();
                } else {
                    break;
                }
            }
            List<ChapterItemView> layouts = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                ChapterItemView layout;
                if (!recycledItems.isEmpty()) {
                    layout = recycledItems.get(0);
                    recycledItems.remove(0);
                    layout.setSection(messages.get(i));
                } else {
                    layout = new ChapterItemView(getContext(), messages.get(i), getWidth());
                }
                mPage.addView(layout, mPage.getChildCount() - 1);
                layouts.add(layout);
            }
            mSectionLayoutGroups.add(layouts);
            if (isFirst) {
                scheduleSettle();
                scrollToHeader();
            } else {
                scrollAfterLayout(-removedHeight);
            }
        }
    }

    /**
     * Throws before the first layout and silently rejects a null or empty list. While busy, it
     * parks this request in place of any earlier one and returns false, leaving onSettled to
     * replay it.
     */
    public boolean isReadyToLoad(List<Section> messages, int mode) {
        if (getHeight() <= 0 || getWidth() <= 0)
            throw new IllegalStateException("Please confirm onLayoutInitialize had executed");
        if (messages == null || messages.isEmpty())
            return false;
        if (isBusy()) {
            pendingSections = messages;
            pendingMode = mode;
            return false;
        }
        return true;
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    public String getCurrentChapterName() {
        return currentChapterName;
    }

    public int getCurrentSectionIndex() {
        return currentSectionIndex;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (_ignoreScroll)
            return;
        if (t > oldt) {
            _scrollingDown = true;
        } else if (t < oldt) {
            _scrollingDown = false;
        }
        if (!isBusy() && listener != null) {
            // A top request fires only while scrolling up, and a bottom request only while
            // scrolling down, once t is within viewHeight of the page bottom. For example, with a
            // page 10000 tall and view and viewHeight both 1000, it fires once t passes 8000. An
            // empty page passes null to the listener.
            if (!_loadingTop && _topEnabled && !_scrollingDown && t < viewHeight + headerHeight * getScale()) { // plus header height
                _loadingTop = true;
                header.setText("加载中...");
                listener.onLoadStart(mPage.getChildCount() > 2 ? ((ChapterItemView) mPage.getChildAt(1)).getSection() : null);
            } else if (!_loadingBottom && _bottomEnabled && _scrollingDown && t > (mPage.getHeight() - getHeight() - viewHeight)) {
                _loadingBottom = true;
                footer.setText("加载中...");
                listener.onLoadEnd(mPage.getChildCount() > 2 ? ((ChapterItemView) mPage.getChildAt(mPage.getChildCount() - 2)).getSection() : null);
            }
        }
        if (!isBusy() && mPage.getChildCount() > 2) { // both include header & footer
            updateVisibleItems();
            setCurrentIndex(t);
        }
    }

    public void setLoadEnabled(boolean enabled) {
        setLoadEndEnabled(enabled);
        setLoadStartEnabled(enabled);
    }

    /**
     * When the value is unchanged the label is left alone, so a loading label already set stays in
     * place.
     */
    public void setLoadEndEnabled(boolean enabled) {
        if (_bottomEnabled != enabled) {
            if (!(_bottomEnabled = enabled)) {
                footer.setText("后面没有了");
            } else {
                footer.setText("下一章");
            }
        }
    }

    public void setLoadStartEnabled(boolean enabled) {
        if (_topEnabled != enabled) {
            if (!(_topEnabled = enabled)) {
                header.setText("前面没有了");
            } else {
                header.setText("上一章");
            }
        }
    }

    /**
     * The listener also receives onLayoutReady, so it should be set before the first layout.
     */
    public void setOnLoadAndScrollListener(ComicListener listener) {
        this.listener = listener;
    }
}
