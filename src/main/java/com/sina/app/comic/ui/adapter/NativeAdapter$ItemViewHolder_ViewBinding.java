/*
 * Connects NativeAdapter's row holder to its poster image, check-mark image and name text. unbind
 * nulls those fields and then the target, so a second unbind throws.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class NativeAdapter$ItemViewHolder_ViewBinding<T extends NativeAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public NativeAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing or holds
    // another view type.
    target.imgposter = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'imgposter'", ImageView.class);
    target.mImgCheck = Utils.findRequiredViewAsType(source, R.id.imgCheck, "field 'mImgCheck'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgposter = null;
    target.mImgCheck = null;
    target.textName = null;

    this.target = null;
  }
}
