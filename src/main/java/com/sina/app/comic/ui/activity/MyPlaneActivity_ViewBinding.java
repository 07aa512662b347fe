/*
 * Binds MyPlaneActivity's list and toolbar fields to the views with the recyclerView and toolbar
 * ids in the inflated layout. Utils.findRequiredViewAsType fails if either view is missing or has
 * a different type. unbind sets both fields back to null.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.view.swipemenu.SwipeMenuRecyclerView;
import com.vdm.app.comic.R;

public class MyPlaneActivity_ViewBinding<T extends MyPlaneActivity> extends BaseActivity_ViewBinding<T> {
    public MyPlaneActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.swipeMenuRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'swipeMenuRecyclerView'", SwipeMenuRecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();
        target.swipeMenuRecyclerView = null;
        target.mToolbar = null;
    }
}
