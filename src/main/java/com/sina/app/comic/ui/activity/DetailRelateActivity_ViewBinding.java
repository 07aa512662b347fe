/*
 * Looks up the toolbar title, toolbar, tab layout and view pager of a DetailRelateActivity in
 * source and assigns them to its fields, after the base binding has run.
 */
package com.sina.app.comic.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class DetailRelateActivity_ViewBinding<T extends DetailRelateActivity> extends BaseActivity_ViewBinding<T> {
  public DetailRelateActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // unbind runs the base unbind first and then nulls the four fields, through a local copy of
    // the target taken beforehand.
    T target = this.target;

    super.unbind();

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mTablayout = null;
    target.mViewPager = null;
  }
}
