/*
 * Ties the six row views of a MyFriendAdapter.ItemViewHolder by id when ButterKnife.bind runs in
 * the holder constructor: the avatar, gender and mutual-fan images, and the name,
 * subscription-count and new-subscriber texts. unbind nulls all six fields and then the target,
 * and a second call throws.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class MyFriendAdapter$ItemViewHolder_ViewBinding<T extends MyFriendAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public MyFriendAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
    target.mImgGender = Utils.findRequiredViewAsType(source, R.id.imgGender, "field 'mImgGender'", ImageView.class);
    target.mImgEachFan = Utils.findRequiredViewAsType(source, R.id.imgEachFan, "field 'mImgEachFan'", ImageView.class);
    // The R.id.textName view goes into mTextName. The field name and the id differ, so renaming
    // either one means changing both the annotation and this lookup.
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mTextSubscriberNum = Utils.findRequiredViewAsType(source, R.id.textSubscriberNum, "field 'mTextSubscriberNum'", TextView.class);
    target.mTextNewSubscriber = Utils.findRequiredViewAsType(source, R.id.textNewSubscriber, "field 'mTextNewSubscriber'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgAvatar = null;
    target.mImgGender = null;
    target.mImgEachFan = null;
    target.mTextName = null;
    target.mTextSubscriberNum = null;
    target.mTextNewSubscriber = null;

    this.target = null;
  }
}
