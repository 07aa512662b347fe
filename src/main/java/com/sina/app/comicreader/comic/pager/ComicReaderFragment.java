/*
 * Fragment hosting the reader: it builds a ZoomViewPager with a ComicPagerAdapter, reports page
 * selections to the attached ComicListener and asks it for more sections when the header or footer
 * page is selected. Each edge request is gated by a requested flag, cleared by finishStartLoading
 * or finishEndLoading, and by an enabled flag mirrored into the adapter's edge pages. Sections
 * delivered while the pager is moving or away from the matching edge wait in a pending field until
 * scrolling goes idle at that edge. The section-changing methods need a completed layout,
 * signalled to the listener by onLayoutReady.
 */
package com.sina.app.comicreader.comic.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sina.app.comicreader.comic.listener.ComicListener;
import com.sina.app.comicreader.comic.listener.ReaderView;
import com.sina.app.comicreader.comic.messages.Section;
import com.sina.app.comicreader.comic.pager.gallery.ImageBinder;
import com.sina.app.comicreader.comic.pager.gallery.ZoomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ComicReaderFragment extends Fragment implements ViewPager.OnPageChangeListener, ReaderView {
    /**
     * Set in onAttach only when the context implements HeaderFooterHost; ComicPagerAdapter asks it
     * for the edge page views.
     */
    public HeaderFooterHost adapter;
    private List<Section> initialSections;
    private ComicPagerAdapter pagerAdapter;
    private ZoomViewPager galleryView;
    /**
     * Block repeat requests until finishStartLoading or finishEndLoading clears them.
     */
    private boolean prevRequested = false;
    private boolean nextRequested = false;
    private boolean prevEnabled = true;
    private boolean nextEnabled = true;
    /**
     * Only the latest delivery is kept; a second one before the pager reaches the edge replaces
     * the first.
     */
    private List<Section> pendingHeadSections;
    private List<Section> pendingTailSections;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private ComicListener comicListener;

    /**
     * Throws until the pager has a non-zero size, which the global layout listener in onCreateView
     * waits for.
     */
    private void ensureLaidOut() {
        if (galleryView.getHeight() <= 0 || galleryView.getWidth() <= 0) {
            throw new IllegalStateException("Please confirm onLayoutInitialize had executed");
        }
    }

    public static ComicReaderFragment newInstance(ArrayList<Section> sections) {
        ComicReaderFragment fragment = new ComicReaderFragment();
        Bundle args = new Bundle();
        args.putSerializable("sections", sections);
        fragment.setArguments(args);
        return fragment;
    }

    public void requestNextChapter() {
        if (!nextRequested && nextEnabled && comicListener != null) {
            nextRequested = true;
            // The listener receives the last section so it knows what to load after it; null when
            // the adapter is empty.
            Section nextRequest = pagerAdapter.getSectionCount() > 0 ? pagerAdapter.getSections().get(pagerAdapter.getSectionCount() - 1) : null;
            comicListener.onLoadEnd(nextRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        galleryView = new ZoomViewPager(getContext());
        galleryView.setListener(new ZoomViewPager.GalleryListener() {
            @Override
            public void onStateChanged(boolean scrolled) {
                dispatchGalleryState(scrolled);
            }
        });
        galleryView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        // initialSections is null when no arguments were given; the adapter then starts with only
        // the header page.
        pagerAdapter = new ComicPagerAdapter(this, galleryView, initialSections);
        galleryView.addOnPageChangeListener(this);
        // Waits for the first non-zero size, then removes itself so it runs once, passes the size
        // to the adapter and reports onLayoutReady; from then on ensureLaidOut passes.
        galleryView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (galleryView.getHeight() > 0 && galleryView.getWidth() > 0) {
                    galleryView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    pagerAdapter.setViewSize(galleryView.getHeight(), galleryView.getWidth());
                    if (comicListener != null) {
                        comicListener.onLayoutReady();
                    }
                }
            }
        });

        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return galleryView;
    }

    @Override
    public void finishStartLoading() {
        prevRequested = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // When scrolling stops, zoom on the neighbouring pages is reset and at most one pending
        // list is applied, the one for the edge the pager rests on.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pagerAdapter.resetNeighbours(galleryView.getCurrentItem());
            final int currentItem = galleryView.getCurrentItem();
            // sections that arrived while scrolling are added once the pager is idle
            if (currentItem == 0 && pendingHeadSections != null) {
                prependSections(pendingHeadSections);
                pendingHeadSections = null;
            } else if (currentItem == pagerAdapter.getCount() - 1 && pendingTailSections != null) {
                appendSections(pendingTailSections);
                pendingTailSections = null;
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void scrollToSection(int chapterIndex, int sectionIndex) {
        pagerAdapter.jumpToSection(chapterIndex, sectionIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement ComicListener; HeaderFooterHost is optional.
        if (!(context instanceof ComicListener)) {
            throw new RuntimeException(context.toString() + " must implement ComicListener");
        }
        comicListener = (ComicListener) context;
        if (context instanceof HeaderFooterHost) {
            adapter = (HeaderFooterHost) context;
        }
    }

    @Override
    public void prependSections(List<Section> sections) {
        ensureLaidOut();
        // Applied at once only when idle on the header. onScrolled is posted so it runs after the
        // current pass of the UI thread, and the listener is checked again inside because onDetach
        // may have cleared it meanwhile.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE && galleryView.getCurrentItem() == 0) {
            pagerAdapter.prependSections(sections);
            if (comicListener != null) {
                galleryView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (comicListener != null) comicListener.onScrolled();
                    }
                });
            }
        } else {
            pendingHeadSections = sections;
        }
    }

    @Override
    public void replaceSectionsAt(List<Section> sections, int targetPage) {
        ensureLaidOut();
        // Pending lists are discarded and both edges re-enabled; the requested flags keep their
        // values.
        pendingHeadSections = null;
        pendingTailSections = null;
        pagerAdapter.replaceSections(sections, targetPage);
        setLoadEndEnabled(true);
        setLoadStartEnabled(true);
        if (comicListener != null) {
            galleryView.post(new Runnable() {
                @Override
                public void run() {
                    if (comicListener != null) comicListener.onScrolled();
                }
            });
        }
    }

    @Override
    public void setLoadStartEnabled(boolean enabled) {
        prevEnabled = enabled;
        pagerAdapter.setHeaderEnabled(enabled);
    }

    @Override
    public void setLoadEndEnabled(boolean enabled) {
        nextEnabled = enabled;
        pagerAdapter.setFooterEnabled(enabled);
    }

    @Override
    public void finishEndLoading() {
        nextRequested = false;
    }

    @Override
    public void onPageSelected(int item) {
        // On the header or footer this reports the first or last section, since getSectionAt
        // clamps those positions.
        Section section = pagerAdapter.getSectionAt(item);
        if (section != null && comicListener != null) {
            comicListener.onSectionChanged(section);
        }
        // An edge request is skipped while sections for that edge are already pending.
        if (item == 0 && pendingHeadSections == null) {
            requestPreviousChapter();
        } else if (item == pagerAdapter.getCount() - 1 && pendingTailSections == null) {
            requestNextChapter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the list stored by newInstance.
            initialSections = (List<Section>) getArguments().getSerializable("sections");
        }
    }

    @Override
    public void appendSections(List<Section> sections) {
        ensureLaidOut();
        if (scrollState == ViewPager.SCROLL_STATE_IDLE && galleryView.getCurrentItem() == pagerAdapter.getCount() - 1) {
            pagerAdapter.appendSections(sections);
            // The current item number is unchanged after appending, so no selection event fires;
            // calling onPageSelected reports the section now shown there.
            onPageSelected(galleryView.getCurrentItem());
            if (comicListener != null) {
                galleryView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (comicListener != null) comicListener.onScrolled();
                    }
                });
            }
        } else {
            pendingTailSections = sections;
        }
    }

    @Override
    public void setLocked(boolean locked) {
        galleryView.setLock(locked);
    }

    public void requestPreviousChapter() {
        if (!prevRequested && prevEnabled && comicListener != null) {
            prevRequested = true;
            // The listener receives the first section so it knows what to load before it.
            Section request = pagerAdapter.getSectionCount() > 0 ? pagerAdapter.getSections().get(0) : null;
            comicListener.onLoadStart(request);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, requests and notifications do nothing until the fragment is
        // attached again.
        comicListener = null;
    }

    public void dispatchGalleryState(boolean scrolling) {
        if (comicListener != null) {
            comicListener.onLoadingStateChanged(Boolean.valueOf(scrolling));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageBinder.release();
    }

    /**
     * Supplies edge page views, which need at least two children: index 0 is shown when loading at
     * that edge is enabled, index 1 when it is disabled.
     */
    public interface HeaderFooterHost {
        ViewGroup getHeaderView();

        ViewGroup getFooterView();
    }
}
