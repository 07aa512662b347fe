/*
 * Fills the holder's textName with the TextView at R.id.textName inside the item view. It is a
 * required lookup, so binding fails if the layout lacks that view. unbind clears the field and the
 * stored target.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class ShakeAdapter$ItemViewHolder_ViewBinding<T extends ShakeAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public ShakeAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textName = null;

    this.target = null;
  }
}
