/*
 * Binds ShakeActivity's four view fields (image, text, recycler view and toolbar) from the
 * inflated source view; each lookup fails if its id is missing from the layout. unbind sets the
 * same fields back to null after the base class has unbound. No click listeners are attached here.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class ShakeActivity_ViewBinding<T extends ShakeActivity> extends BaseActivity_ViewBinding<T> {
  public ShakeActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mImgShake = Utils.findRequiredViewAsType(source, R.id.imgShake, "field 'mImgShake'", ImageView.class);
    target.mTextChiose = Utils.findRequiredViewAsType(source, R.id.textChiose, "field 'mTextChiose'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ShakeActivity target = (ShakeActivity)this.target;

    super.unbind();

    target.mImgShake = null;
    target.mTextChiose = null;
    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
