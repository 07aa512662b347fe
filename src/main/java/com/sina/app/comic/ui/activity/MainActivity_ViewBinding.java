/*
 * Binds MainActivity's tabLayout and viewPager fields by view id through butterknife's Utils, and
 * nulls them again on unbind.
 */
package com.sina.app.comic.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {
    public MainActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // The target is held in a local so its fields can still be nulled after super.unbind runs.
        T target = this.target;
        super.unbind();

        target.tabLayout = null;
        target.viewPager = null;
    }
}
