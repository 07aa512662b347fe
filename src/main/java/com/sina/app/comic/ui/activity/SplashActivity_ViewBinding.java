/*
 * Binds SplashActivity's progress bar and image view from the inflated source view, failing if
 * either id is missing. unbind sets both fields back to null after the base class has unbound.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> extends BaseActivity_ViewBinding<T> {
  public SplashActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.splash_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mImgQihu = Utils.findRequiredViewAsType(source, R.id.img_qihu, "field 'mImgQihu'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = (SplashActivity)this.target;

    super.unbind();

    target.mProgressBar = null;
    target.mImgQihu = null;
  }
}
