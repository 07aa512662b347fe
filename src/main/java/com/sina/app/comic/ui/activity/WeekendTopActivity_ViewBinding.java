/*
 * Butter Knife binding for WeekendTopActivity. It finds the recycler view and toolbar by id in the
 * source view and assigns them to the activity's fields. unbind sets them back to null after the
 * base binding has unbound.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class WeekendTopActivity_ViewBinding<T extends WeekendTopActivity> extends BaseActivity_ViewBinding<T> {
    public WeekendTopActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails with an error naming the field if the id is missing from
        // the layout or has another view type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        // Captured before super.unbind so the fields can still be cleared afterwards.
        T target = this.target;

        super.unbind();

        target.mRecyclerView = null;
        target.mToolbar = null;
    }
}
