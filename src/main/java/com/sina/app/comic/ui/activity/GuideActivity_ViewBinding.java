/*
 * Binds GuideActivity's pager and indicator fields to required views under source. unbind releases
 * the base binding and nulls both fields; no listeners are attached here, so there is nothing else
 * to detach.
 */
package com.sina.app.comic.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.view.CircleFlowIndicator;
import com.vdm.app.comic.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> extends BaseActivity_ViewBinding<T> {
    public GuideActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.viewIndicator, "field 'mIndicator'", CircleFlowIndicator.class);
    }

    @Override
    public void unbind() {
        GuideActivity target = (GuideActivity) this.target;


        super.unbind();

        target.mViewPager = null;
        target.mIndicator = null;


    }
}
