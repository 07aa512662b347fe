/*
 * Looks up each view field of ObserverHeaderActivity by id and assigns it, and clears all of them
 * on unbind. Every lookup is required, so a layout without one of these ids, or holding the wrong
 * view type, fails at binding with the quoted field name in the error message. The id for
 * mViewPager is scrollView, so the layout's scrollView must be an ObserverViewPager.
 */
package com.sina.app.comic.base.observable;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.view.EmptyLayoutView;
import com.sina.app.comic.view.observable.ObserverView;
import com.sina.app.comic.view.observable.ObserverViewPager;
import com.vdm.app.comic.R;

public class ObserverHeaderActivity_ViewBinding<T extends ObserverHeaderActivity> extends BaseActivity_ViewBinding<T> {
    public ObserverHeaderActivity_ViewBinding(T target, View source) {
        // The superclass binds its own fields first, so the layout must also satisfy those.
        super(target, source);
        target.mViewPager = (ObserverViewPager) Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mViewPager'", ObserverViewPager.class);
        target.mTabLayout = (TabLayout) Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mHeaderView = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", LinearLayout.class);
        target.mViewObserver = (ObserverView) Utils.findRequiredViewAsType(source, R.id.viewObserver, "field 'mViewObserver'", ObserverView.class);
        target.mToolbar = (Toolbar) Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mGroupTitle = (ViewGroup) Utils.findRequiredViewAsType(source, R.id.groupTitle, "field 'mGroupTitle'", ViewGroup.class);
        target.mToolbarTitle = (TextView) Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        target.mTextContinue = (TextView) Utils.findRequiredViewAsType(source, R.id.textContinue, "field 'mTextContinue'", TextView.class);
        target.mGroupEmpty = (EmptyLayoutView) Utils.findRequiredViewAsType(source, R.id.groupEmpty, "field 'mGroupEmpty'", EmptyLayoutView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before the superclass unbinds, so the fields can still
        // be cleared after that call.
        ObserverHeaderActivity target = (ObserverHeaderActivity) this.target;
        super.unbind();
        // After this the activity holds no view references; of its methods, only getScrollY checks
        // mHeaderView for null.
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mHeaderView = null;
        target.mViewObserver = null;
        target.mToolbar = null;
        target.mGroupTitle = null;
        target.mToolbarTitle = null;
        target.mTextContinue = null;
        target.mGroupEmpty = null;
    }
}
