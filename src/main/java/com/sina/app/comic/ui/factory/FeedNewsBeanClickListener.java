package com.sina.app.comic.ui.factory;

import android.view.View;

import com.sina.app.comic.net.bean.info.NewsBean;

/**
 * Forwards a click to feedItem.onRelatedClick with the NewsBean captured at creation, passing the
 * clicked view through.
 */
final class FeedNewsBeanClickListener implements View.OnClickListener {
  private final FeedNewsFactory.FeedItem feedItem;
  private final NewsBean newsBean;

  private FeedNewsBeanClickListener(FeedNewsFactory.FeedItem feedItem, NewsBean newsBean) {
    this.feedItem = feedItem;
    this.newsBean = newsBean;
  }

  public static View.OnClickListener create(FeedNewsFactory.FeedItem feedItem, NewsBean newsBean) {
    return new FeedNewsBeanClickListener(feedItem, newsBean);
  }

  @Override public void onClick(View v) {
    feedItem.onRelatedClick(newsBean, v);
  }
}
