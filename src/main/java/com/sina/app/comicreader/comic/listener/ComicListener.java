/*
 * Callbacks a reader view sends to its owner: requests for more sections at either end, loading
 * state, section changes, layout readiness and scrolling.
 */
package com.sina.app.comicreader.comic.listener;

import com.sina.app.comicreader.comic.messages.Section;

public interface ComicListener {
    void onLoadStart(Section firstSection);
    void onLoadingStateChanged(Boolean loading);
    void onLoadEnd(Section lastSection);
    void onSectionChanged(Section section);
    void onLayoutReady();
    void onScrolled();
}
