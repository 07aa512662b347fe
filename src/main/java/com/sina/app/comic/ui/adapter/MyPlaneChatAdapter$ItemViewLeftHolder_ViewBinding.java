/*
 * Connects the left-hand chat row holder of MyPlaneChatAdapter to its views. The constructor looks
 * up each view by id inside the row and stores it in the matching holder field, and unbind
 * releases those references. Each binding can be unbound once.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.view.AutoSplitTextView;
import com.vdm.app.comic.R;

public class MyPlaneChatAdapter$ItemViewLeftHolder_ViewBinding<T extends MyPlaneChatAdapter.ItemViewLeftHolder> implements Unbinder {
  protected T target;

  public MyPlaneChatAdapter$ItemViewLeftHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type under the id, or it fails with an exception
    // whose message names the field from the quoted string.
    target.planeAvatarLeft = Utils.findRequiredViewAsType(source, R.id.planeAvatarLeft, "field 'planeAvatarLeft'", ImageView.class);
    target.mImgPlaneGender = Utils.findRequiredViewAsType(source, R.id.imgPlaneGender, "field 'mImgPlaneGender'", ImageView.class);
    target.mPlaneNameLeft = Utils.findRequiredViewAsType(source, R.id.planeNameLeft, "field 'mPlaneNameLeft'", TextView.class);
    target.mPlanePushTimeLeft = Utils.findRequiredViewAsType(source, R.id.planePushTimeLeft, "field 'mPlanePushTimeLeft'", TextView.class);
    target.mPlanePushMessageLeft = Utils.findRequiredViewAsType(source, R.id.planePushMessageLeft, "field 'mPlanePushMessageLeft'", AutoSplitTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.planeAvatarLeft = null;
    target.mImgPlaneGender = null;
    target.mPlaneNameLeft = null;
    target.mPlanePushTimeLeft = null;
    target.mPlanePushMessageLeft = null;

    this.target = null;
  }
}
