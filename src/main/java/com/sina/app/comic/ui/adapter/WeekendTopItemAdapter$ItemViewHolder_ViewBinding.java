/*
 * A ButterKnife Unbinder for WeekendTopItemAdapter.ItemViewHolder. The constructor looks up
 * imgPoster, textName and llItem in the source view and assigns them to the holder's fields.
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type. unbind nulls
 * those fields and drops the target.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class WeekendTopItemAdapter$ItemViewHolder_ViewBinding<T extends WeekendTopItemAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public WeekendTopItemAdapter$ItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mLlitem = Utils.findRequiredViewAsType(source, R.id.llItem, "field 'mLlitem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgPoster = null;
    target.mTextName = null;
    target.mLlitem = null;

    this.target = null;
  }
}
