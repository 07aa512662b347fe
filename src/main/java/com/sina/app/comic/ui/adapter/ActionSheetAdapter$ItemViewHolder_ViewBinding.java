/*
 * Ties an ActionSheetAdapter.ItemViewHolder to its row: ButterKnife.bind in the holder constructor
 * runs this constructor to fill textName, and unbind nulls it and the target.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class ActionSheetAdapter$ItemViewHolder_ViewBinding<T extends ActionSheetAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public ActionSheetAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textName = null;

    this.target = null;
  }
}
