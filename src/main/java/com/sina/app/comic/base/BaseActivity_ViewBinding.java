/*
 * Puts the optional root and state views from the inflated layout onto a BaseActivity and clears
 * them again on unbind.
 */
package com.sina.app.comic.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.view.EmptyLayoutView;
import com.vdm.app.comic.R;

/**
 * Binds the two optional base views; a layout without them gets the defaults set up in
 * BaseActivity.onCreate.
 */
public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
    protected T target;

    public BaseActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups give null when the id is absent, which lets BaseActivity fall back to its
        // defaults.
        target.mViewRoot = Utils.findOptionalViewAsType(source, R.id.viewRoot, "field 'mViewRoot'", ViewGroup.class);
        target.mEmptyLayoutView = Utils.findOptionalViewAsType(source, R.id.emptyLayoutView, "field 'mEmptyLayoutView'", EmptyLayoutView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewRoot = null;
        target.mEmptyLayoutView = null;

        this.target = null;
    }
}
