/*
 * Fills the holder's textListName with the TextView at R.id.textListName inside the row view. It
 * is a required lookup, so binding fails if the layout lacks that view. unbind clears the field
 * and the stored target.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class SearchResultsTypeAdapter$ListContentsHolder_ViewBinding<T extends SearchResultsTypeAdapter.ListContentsHolder> implements Unbinder {
  protected T target;

  public SearchResultsTypeAdapter$ListContentsHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textListName = Utils.findRequiredViewAsType(source, R.id.textListName, "field 'textListName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textListName = null;

    this.target = null;
  }
}
