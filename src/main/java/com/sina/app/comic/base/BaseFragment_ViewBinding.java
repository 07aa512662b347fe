/*
 * Puts the optional state view from a fragment's layout onto its BaseFragment and clears it again
 * on unbind.
 */
package com.sina.app.comic.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.view.EmptyLayoutView;
import com.vdm.app.comic.R;

/**
 * Binds the optional state view; a layout without it gets one laid over it by
 * BaseFragment.onCreateView.
 */
public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
    protected T target;

    public BaseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mEmptyLayoutView = Utils.findOptionalViewAsType(source, R.id.emptyLayoutView, "field 'mEmptyLayoutView'", EmptyLayoutView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEmptyLayoutView = null;

        this.target = null;
    }
}
