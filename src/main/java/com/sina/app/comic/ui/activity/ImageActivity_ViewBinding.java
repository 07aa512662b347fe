/*
 * Binds ImageActivity's toolbar, pager, description text and smooth image view by id from the
 * inflated source view on construction, and clears them in unbind, after the base activity binding
 * has run in both directions.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.view.SmoothImageView;
import com.sina.app.comic.view.ViewPagerFixed;
import com.vdm.app.comic.R;

public class ImageActivity_ViewBinding<T extends ImageActivity> extends BaseActivity_ViewBinding<T> {
    public ImageActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup fails at once if the id is missing from the layout or the view is not of the
        // requested class; the quoted string names the field in that failure message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPagerFixed.class);
        target.mDescTextView = Utils.findRequiredViewAsType(source, R.id.testDesc, "field 'mDescTextView'", TextView.class);
        target.mSmoothView = Utils.findRequiredViewAsType(source, R.id.smoothview, "field 'mSmoothView'", SmoothImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.mToolbar = null;
        target.mViewPager = null;
        target.mDescTextView = null;
        target.mSmoothView = null;
    }
}
