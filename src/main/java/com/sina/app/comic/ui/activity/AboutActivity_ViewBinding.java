/*
 * Looks up AboutActivity's toolbar, link text and version label in the source view by ID and
 * assigns them to the target's fields, then on unbind clears them after the superclass has run its
 * own unbind.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> extends BaseActivity_ViewBinding<T> {
    public AboutActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup must find a view of the stated type; the quoted field name labels the error
        // raised when it does not.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextlink = Utils.findRequiredViewAsType(source, R.id.textLink, "field 'mTextlink'", TextView.class);
        target.mTextVersion = Utils.findRequiredViewAsType(source, R.id.textVersion, "field 'mTextVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local first so the three fields can still be nulled after super.unbind()
        // runs.
        T target = this.target;

        super.unbind();

        target.mToolbar = null;
        target.mTextlink = null;
        target.mTextVersion = null;
    }
}
