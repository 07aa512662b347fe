/*
 * Binds RelatedActivity's toolbar by id after the base binding has run, and clears that field in
 * unbind once the base has unbound.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseRvActivity_ViewBinding;
import com.vdm.app.comic.R;

public class RelatedActivity_ViewBinding<T extends RelatedActivity> extends BaseRvActivity_ViewBinding<T> {

    public RelatedActivity_ViewBinding(T target, View source) {
        super(target, source);

        // This fails if the layout has no R.id.toolbar or if that view is not a Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.mToolbar = null;
    }
}
