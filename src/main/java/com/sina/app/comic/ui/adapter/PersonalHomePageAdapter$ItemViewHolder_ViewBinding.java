/*
 * Connects PersonalHomePageAdapter's row holder to its container group, poster image and marker
 * layout. unbind nulls them and then the target, so a repeated call throws.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class PersonalHomePageAdapter$ItemViewHolder_ViewBinding<T extends PersonalHomePageAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public PersonalHomePageAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
    target.llCommonSub = Utils.findRequiredViewAsType(source, R.id.llCommonSub, "field 'llCommonSub'", LinearLayout.class);
    // The group id is bound as a plain ViewGroup because the holder only resizes it.
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'viewGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgPoster = null;
    target.llCommonSub = null;
    target.viewGroup = null;

    this.target = null;
  }
}
