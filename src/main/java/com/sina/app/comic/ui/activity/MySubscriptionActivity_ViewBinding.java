/*
 * Butter Knife view binding for the subscription screen: it assigns the tab layout, toolbar and
 * pager found by id to the activity. unbind nulls them again.
 */
package com.sina.app.comic.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class MySubscriptionActivity_ViewBinding<T extends MySubscriptionActivity> extends BaseActivity_ViewBinding<T> {
  public MySubscriptionActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws when the id is missing from the layout, so binding fails early.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Cleared after super.unbind, using the target read into a local beforehand.
    target.mTabLayout = null;
    target.mToolbar = null;
    target.mViewPager = null;
  }
}
