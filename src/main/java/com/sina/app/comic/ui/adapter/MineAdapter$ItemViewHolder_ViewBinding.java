/*
 * Ties a MineAdapter.ItemViewHolder to its row: the constructor finds the poster image, the name
 * text and the dot view by id, and unbind nulls all three fields and then the target, so a
 * repeated unbind throws.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class MineAdapter$ItemViewHolder_ViewBinding<T extends MineAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public MineAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    // The dot is looked up as a plain View because bind only changes its visibility.
    target.mViewPoint = Utils.findRequiredView(source, R.id.viewPoint, "field 'mViewPoint'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgPoster = null;
    target.textName = null;
    target.mViewPoint = null;

    this.target = null;
  }
}
