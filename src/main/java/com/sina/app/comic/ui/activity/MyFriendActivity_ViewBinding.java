/*
 * Binds MyFriendActivity's recycler view, toolbar and title fields by view id through
 * butterknife's Utils. Each lookup requires the view to be present with the stated type, and
 * unbind nulls all three fields.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class MyFriendActivity_ViewBinding<T extends MyFriendActivity> extends BaseActivity_ViewBinding<T> {
    public MyFriendActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is held locally so its fields can be nulled after super.unbind.
        T target = this.target;
        super.unbind();

        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mTextTitle = null;
    }
}
