/*
 * Commands the owner sends back to a reader view: add or replace sections, jump to a section,
 * enable or disable loading at each end, finish a load and lock the view.
 */
package com.sina.app.comicreader.comic.listener;

import com.sina.app.comicreader.comic.messages.Section;

import java.util.List;

public interface ReaderView {
    void finishStartLoading();

    void scrollToSection(int mChapterIndex, int index);

    void prependSections(List<Section> sections);
    void replaceSectionsAt(List<Section> mSections, int position);
    void setLoadStartEnabled(boolean enabled);
    void setLoadEndEnabled(boolean enabled);
    void finishEndLoading();
    void appendSections(List<Section> sections);
    void setLocked(boolean locked);
}
