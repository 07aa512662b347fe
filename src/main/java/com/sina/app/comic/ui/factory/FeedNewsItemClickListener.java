/*
 * The position is copied as an int when the listener is built, so the call reports the index held
 * at creation even if the feed list shifts afterwards, for example still 3 after a row above it is
 * removed.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.net.bean.info.NewsBean;

/**
 * Forwards a click to feedItem.onCommentClick with the bean and position captured at creation.
 */
final class FeedNewsItemClickListener implements View.OnClickListener {
  private final FeedNewsFactory.FeedItem feedItem;
  private final NewsBean newsBean;
  private final int position;

  private FeedNewsItemClickListener(FeedNewsFactory.FeedItem feedItem, NewsBean newsBean,
      int position) {
    this.feedItem = feedItem;
    this.newsBean = newsBean;
    this.position = position;
  }

  public static View.OnClickListener create(FeedNewsFactory.FeedItem feedItem, NewsBean newsBean,
      int position) {
    return new FeedNewsItemClickListener(feedItem, newsBean, position);
  }

  @Override public void onClick(View v) {
    feedItem.onCommentClick(newsBean, position, v);
  }
}
