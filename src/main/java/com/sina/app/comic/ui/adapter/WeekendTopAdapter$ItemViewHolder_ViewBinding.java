/*
 * Looks up the three views of a WeekendTopAdapter row as required views: the heading TextView, the
 * nested RecyclerView and the divider. Binding fails if the item layout lacks any of them. The
 * divider is kept as a plain View because only its visibility is changed. unbind nulls all three
 * fields and the target, and a second call throws.
 */
package com.sina.app.comic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class WeekendTopAdapter$ItemViewHolder_ViewBinding<T extends WeekendTopAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public WeekendTopAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextStyle = Utils.findRequiredViewAsType(source, R.id.textStyle, "field 'mTextStyle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'mViewDivider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextStyle = null;
    target.mRecyclerView = null;
    target.mViewDivider = null;

    this.target = null;
  }
}
