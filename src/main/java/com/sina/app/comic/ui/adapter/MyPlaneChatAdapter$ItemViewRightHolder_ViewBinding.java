/*
 * Connects the right-hand chat row holder of MyPlaneChatAdapter to its avatar, gender icon, name,
 * message and time views, and unbind clears those fields again. A binding can be unbound once.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.view.AutoSplitTextView;
import com.vdm.app.comic.R;

public class MyPlaneChatAdapter$ItemViewRightHolder_ViewBinding<T extends MyPlaneChatAdapter.ItemViewRightHolder> implements Unbinder {
  protected T target;

  public MyPlaneChatAdapter$ItemViewRightHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type under the id, or it fails with an exception
    // naming the quoted field.
    target.planeAvatarRight = Utils.findRequiredViewAsType(source, R.id.planeAvatarRight, "field 'planeAvatarRight'", ImageView.class);
    target.mImgRightGender = Utils.findRequiredViewAsType(source, R.id.imgRightGender, "field 'mImgRightGender'", ImageView.class);
    target.planeNameRight = Utils.findRequiredViewAsType(source, R.id.planeNameRight, "field 'planeNameRight'", TextView.class);
    target.mPlanePushMessageRight = Utils.findRequiredViewAsType(source, R.id.planePushMessageRight, "field 'mPlanePushMessageRight'", AutoSplitTextView.class);
    target.mPlanePushTimeRight = Utils.findRequiredViewAsType(source, R.id.planePushTimeRight, "field 'mPlanePushTimeRight'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.planeAvatarRight = null;
    target.mImgRightGender = null;
    target.planeNameRight = null;
    target.mPlanePushMessageRight = null;
    target.mPlanePushTimeRight = null;

    // Clearing target last is what makes a repeated unbind throw instead of silently nulling the
    // fields again.
    this.target = null;
  }
}
