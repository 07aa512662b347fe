/*
 * Connects PersonalFilterAdapter's row holder to its name text and icon image. unbind clears both
 * fields and the target, so it works once.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class PersonalFilterAdapter$ItemViewHolder_ViewBinding<T extends PersonalFilterAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public PersonalFilterAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent or holds
    // another type.
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textName = null;
    target.mImg = null;

    this.target = null;
  }
}
