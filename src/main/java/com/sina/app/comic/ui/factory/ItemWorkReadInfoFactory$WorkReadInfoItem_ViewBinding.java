/*
 * Fills a WorkReadInfoItem's view fields from an inflated layout and later clears them. The
 * constructor looks up each id under source and casts it to the field's type. The description
 * string names the field in the error Butter Knife raises when a required view is missing. unbind
 * nulls the same fields and drops target.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class ItemWorkReadInfoFactory$WorkReadInfoItem_ViewBinding<T extends ItemWorkReadInfoFactory.WorkReadInfoItem> implements Unbinder {
  protected T target;

  public ItemWorkReadInfoFactory$WorkReadInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mImgNew = Utils.findRequiredViewAsType(source, R.id.imgNew, "field 'mImgNew'", ImageView.class);
    target.mImgSubScriber = Utils.findRequiredViewAsType(source, R.id.imgSubScriber, "field 'mImgSubScriber'", ImageView.class);
    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mTextProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'mTextProgress'", TextView.class);
    target.mTextBrief = Utils.findRequiredViewAsType(source, R.id.textBrief, "field 'mTextBrief'", TextView.class);
    target.mImgCheck = Utils.findRequiredViewAsType(source, R.id.imgCheck, "field 'mImgCheck'", ImageView.class);
    target.mDownView = Utils.findRequiredView(source, R.id.groupDown, "field 'mDownView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared as the last step, so this check turns a second unbind into an
    // IllegalStateException instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgNew = null;
    target.mImgSubScriber = null;
    target.mImgPoster = null;
    target.mTextName = null;
    target.mTextProgress = null;
    target.mTextBrief = null;
    target.mImgCheck = null;
    target.mDownView = null;

    this.target = null;
  }
}
