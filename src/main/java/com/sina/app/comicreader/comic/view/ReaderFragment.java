/*
 * Hosts a ChapterScrollView and sits between it and the hosting context, which must implement
 * ComicListener. Section lists are parsed into SectionGroup objects and cached by chapter index.
 * The scroll view receives lists picked from a group through getFirst, getLast, getNext,
 * getPrevious and the index lookups. When the scroll view asks for more at either end, the
 * fragment answers from cached groups if it can and otherwise forwards the request to the host,
 * which replies through the ReaderView methods. Sections passed to newInstance are parsed in
 * onCreate and shown when the view is created.
 */
package com.sina.app.comicreader.comic.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.comicreader.util.LogUtil;
import com.sina.app.comicreader.comic.listener.ComicListener;
import com.sina.app.comicreader.comic.listener.ReaderView;
import com.sina.app.comicreader.comic.messages.Section;
import com.sina.app.comicreader.comic.messages.SectionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderFragment extends Fragment implements ReaderView, ComicListener {
    private ChapterScrollView chapterScrollView;
    private SectionGroup initialGroup;
    /**
     * Keyed by chapter index; a later list for the same chapter replaces the earlier group.
     */
    private Map<Integer, SectionGroup> groups = new HashMap<>();
    private ComicListener listener;

    /**
     * The list travels in the arguments Bundle as a Serializable, so Section objects must be
     * serializable.
     */
    public static ReaderFragment newInstance(ArrayList<Section> sections) {
        ReaderFragment fragment = new ReaderFragment();

        Bundle args = new Bundle();

        args.putSerializable("sections", sections);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chapterScrollView = new ChapterScrollView(getContext());
        chapterScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chapterScrollView.setOnLoadAndScrollListener(this);
        if (initialGroup != null) {
            chapterScrollView.replaceSections(initialGroup.getFirst());
        }
        return chapterScrollView;
    }

    @Override
    public void finishStartLoading() {
        chapterScrollView.initDetectors();
    }

    @Override
    public void scrollToSection(int mChapterIndex, int index) {
        if (!chapterScrollView.scrollToSection(mChapterIndex, index)) {
            if (groups.containsKey(mChapterIndex)) {
                chapterScrollView.replaceSectionGroupsAt(groups.get(mChapterIndex).getSectionsWithIndex(index), index);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ComicListener) {
            listener = (ComicListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ComicListener");
        }
    }

    @Override
    public void onLoadStart(Section firstSection) {
        LogUtil.log("onLoadStart: ");
        // Lookup order is the earlier group of the same chapter, then the last group of the
        // previous chapter, and only then the host. The scroll view passes a null firstSection
        // when the page holds no sections; that request goes straight to the host.
        if (groups != null && firstSection != null && groups.containsKey(firstSection.chapter.index)) {
            if (groups.get(firstSection.chapter.index).hasPrevious(firstSection.groupIndex)) {
                chapterScrollView.prependSections(groups.get(firstSection.chapter.index).getPrevious(firstSection.groupIndex));
                // Served locally, so the top-load flag is reset here instead of by the host.
                finishStartLoading();
                return;
            } else if (groups.containsKey(firstSection.chapter.index - 1)) {
                chapterScrollView.prependSections(groups.get(firstSection.chapter.index - 1).getLast());
                finishStartLoading();
                return;
            }
        }
        listener.onLoadStart(firstSection);
    }

    @Override
    public void onLoadingStateChanged(Boolean loading) {
        listener.onLoadingStateChanged(loading);
    }

    @Override
    public void prependSections(List<Section> sections) {
        SectionGroup group = SectionGroup.parse(sections);
        groups.put(group.mChapter.index, group);
        chapterScrollView.prependSections(group.getLast());
    }

    @Override
    public void replaceSectionsAt(List<Section> mSections, int position) {
        SectionGroup group = SectionGroup.parse(mSections);
        groups.put(group.mChapter.index, group);
        chapterScrollView.replaceSectionsAt(group.getSectionWithIndex(position), position);
    }

    @Override
    public void setLoadStartEnabled(boolean enabled) {
        chapterScrollView.setLoadStartEnabled(enabled);
    }

    @Override
    public void setLoadEndEnabled(boolean enabled) {
        chapterScrollView.setLoadEndEnabled(enabled);
    }

    @Override
    public void finishEndLoading() {
        chapterScrollView.scheduleSettle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            List<Section> sections = (List<Section>) getArguments().getSerializable("sections");
            if (sections != null && sections.size() > 0) {
                initialGroup = SectionGroup.parse(sections);
                groups.put(initialGroup.mChapter.index, initialGroup);
            }
        }
    }

    @Override
    public void onLoadEnd(Section lastSection) {
        LogUtil.log("onLoadEnd: ");
        if (groups != null && lastSection != null && groups.containsKey(lastSection.chapter.index)) {
            if (groups.get(lastSection.chapter.index).hasNext(lastSection.groupIndex)) {
                chapterScrollView.appendSections(groups.get(lastSection.chapter.index).getNext(lastSection.groupIndex));
                finishEndLoading();
                return;
            } else if (groups.containsKey(lastSection.chapter.index + 1)) {
                chapterScrollView.appendSections(groups.get(lastSection.chapter.index + 1).getFirst());
                finishEndLoading();
                return;
            }
        }
        listener.onLoadEnd(lastSection);
    }

    @Override
    public void appendSections(List<Section> sections) {
        SectionGroup group = SectionGroup.parse(sections);
        groups.put(group.mChapter.index, group);
        chapterScrollView.appendSections(group.getFirst());
    }

    @Override
    public void setLocked(boolean locked) {
        chapterScrollView.setLock(locked);
    }

    @Override
    public void onSectionChanged(Section section) {
        if (listener != null) listener.onSectionChanged(section);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onLayoutReady() {
        listener.onLayoutReady();
    }

    @Override
    public void onScrolled() {
        if (listener != null) listener.onScrolled();
    }
}
