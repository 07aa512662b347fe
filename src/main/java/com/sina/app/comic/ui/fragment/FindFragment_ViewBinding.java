/*
 * Wires FindFragment's tab strip, pager and toolbar to views found by id in the constructor, and
 * clears those fields in unbind after the base class unbinds.
 */
package com.sina.app.comic.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.vdm.app.comic.R;

public class FindFragment_ViewBinding<T extends FindFragment> extends BaseFragment_ViewBinding<T> {
    public FindFragment_ViewBinding(T target, View source) {
        super(target, source);
        // Utils.findRequiredViewAsType fails when the id is missing or the view has another type,
        // so the layout must contain all three views.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();
        target.tabLayout = null;
        target.viewPager = null;
        target.mToolbar = null;
    }
}
