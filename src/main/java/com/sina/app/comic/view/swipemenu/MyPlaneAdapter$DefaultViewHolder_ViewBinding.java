/*
 * Fills the six view fields of a message-row holder by looking up their ids in the row view, and
 * clears them again on unbind. The constructor does all lookups at once and fails if any id is
 * absent or of the wrong view type. Calling unbind a second time throws, because the first call
 * already dropped the held target.
 */
package com.sina.app.comic.view.swipemenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class MyPlaneAdapter$DefaultViewHolder_ViewBinding<T extends MyPlaneAdapter.DefaultViewHolder> implements Unbinder {
  protected T target;

  public MyPlaneAdapter$DefaultViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlaneAvatar = Utils.findRequiredViewAsType(source, R.id.planeAvatar, "field 'mPlaneAvatar'", ImageView.class);
    target.mImgEachFan = Utils.findRequiredViewAsType(source, R.id.imgEachFan, "field 'mImgEachFan'", ImageView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mPlaneGender = Utils.findRequiredViewAsType(source, R.id.planeGender, "field 'mPlaneGender'", ImageView.class);
    target.mTextMessageNum = Utils.findRequiredViewAsType(source, R.id.textMessageNum, "field 'mTextMessageNum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlaneAvatar = null;
    target.mImgEachFan = null;
    target.mTextTime = null;
    target.mTextName = null;
    target.mPlaneGender = null;
    target.mTextMessageNum = null;

    // Dropping the target last lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
