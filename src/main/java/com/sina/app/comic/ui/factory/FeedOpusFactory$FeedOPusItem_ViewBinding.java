/*
 * Connects a work-update feed row to its layout: the constructor finds the poster and tag images
 * and the name and date texts under the row by id and stores them in the row's fields, and unbind
 * clears them.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class FeedOpusFactory$FeedOPusItem_ViewBinding<T extends FeedOpusFactory.FeedOPusItem> implements Unbinder {
  protected T target;

  public FeedOpusFactory$FeedOPusItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    target.mImgTag = Utils.findRequiredViewAsType(source, R.id.imgTag, "field 'mImgTag'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    // textTime is taken from the view with id textDate.
    target.textTime = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'textTime'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws because the target is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgPoster = null;
    target.mImgTag = null;
    target.textName = null;
    target.textTime = null;

    this.target = null;
  }
}
