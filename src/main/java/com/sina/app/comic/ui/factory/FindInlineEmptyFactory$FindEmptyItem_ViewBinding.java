/*
 * Connects an inline empty-state row to its layout: the constructor finds the EmptyLayoutView by
 * id and stores it in mEmptyView, and unbind clears it, throwing if it was already cleared.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.view.EmptyLayoutView;
import com.vdm.app.comic.R;

public class FindInlineEmptyFactory$FindEmptyItem_ViewBinding<T extends FindInlineEmptyFactory.FindEmptyItem> implements Unbinder {
  protected T target;

  public FindInlineEmptyFactory$FindEmptyItem_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name labels the error raised when emptyLayout is missing.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'mEmptyView'", EmptyLayoutView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyView = null;

    this.target = null;
  }
}
