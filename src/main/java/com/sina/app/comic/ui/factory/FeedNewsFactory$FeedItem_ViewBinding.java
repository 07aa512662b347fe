/*
 * Connects a news feed row to its layout: the constructor looks up nine views under the row by id
 * and stores them in the row's fields, and unbind sets each back to null.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.view.NineGridView;
import com.vdm.app.comic.R;

public class FeedNewsFactory$FeedItem_ViewBinding<T extends FeedNewsFactory.FeedItem> implements Unbinder {
  protected T target;

  public FeedNewsFactory$FeedItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when its id is absent from the row, and the quoted field name goes into
    // that failure's message.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    // Some fields take views with other ids: textTime comes from textDate, textSource from
    // textFrom and textOrigin from textDesc.
    target.textTime = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'textTime'", TextView.class);
    target.textSource = Utils.findRequiredViewAsType(source, R.id.textFrom, "field 'textSource'", TextView.class);
    target.llclient = Utils.findRequiredViewAsType(source, R.id.llclient, "field 'llclient'", LinearLayout.class);
    target.textOrigin = Utils.findRequiredViewAsType(source, R.id.textDesc, "field 'textOrigin'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.nineGridView, "field 'mGridView'", NineGridView.class);
    target.mTextComment = Utils.findRequiredViewAsType(source, R.id.textComment, "field 'mTextComment'", TextView.class);
    target.mTextRelatedWorks = Utils.findRequiredViewAsType(source, R.id.textRelatedWorks, "field 'mTextRelatedWorks'", TextView.class);
    // The divider is kept as a plain View, so no cast type is given.
    target.mDividerView = Utils.findRequiredView(source, R.id.news_divider, "field 'mDividerView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTitle = null;
    target.textTime = null;
    target.textSource = null;
    target.llclient = null;
    target.textOrigin = null;
    target.mGridView = null;
    target.mTextComment = null;
    target.mTextRelatedWorks = null;
    target.mDividerView = null;

    this.target = null;
  }
}
