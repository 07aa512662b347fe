/*
 * Connects a SelectAdapter row holder to its views: the constructor fills the holder's name text
 * and image fields from the row by id, and unbind later clears them.
 */
package com.sina.app.comic.ui.adapter.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class SelectAdapter$ItemViewHolder_ViewBinding<T extends SelectAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public SelectAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textName = null;
    target.mImg = null;

    this.target = null;
  }
}
