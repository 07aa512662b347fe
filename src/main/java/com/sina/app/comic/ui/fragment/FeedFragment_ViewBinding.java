/*
 * Binds FeedFragment's view fields from the inflated layout and routes clicks on the header
 * container and its label to target.onClick through debouncing listeners. The constructor looks up
 * each required view and fails with the quoted field description if one is missing or of the wrong
 * type. unbind clears the fields and detaches both listeners after the base class unbinds.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.vdm.app.comic.R;

public class FeedFragment_ViewBinding<T extends FeedFragment> extends BaseFragment_ViewBinding<T> {
    /**
     * Kept so unbind can detach the click listener set in the constructor.
     */
    private View headSelectView;
    private View textHeadSelectView;

    public FeedFragment_ViewBinding(final T target, View source) {
        super(target, source);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        View headSelect = Utils.findRequiredView(source, R.id.llHeadSelect, "field 'mLlHeadSelect' and method 'onClick'");
        target.mLlHeadSelect = Utils.castView(headSelect, R.id.llHeadSelect, "field 'mLlHeadSelect'",
                RelativeLayout.class);
        headSelectView = headSelect;
        // The debouncing listener drops a repeated click that lands before it re-enables itself,
        // so a double tap cannot open and at once close the popup.
        headSelect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llInfoItem = Utils.findRequiredViewAsType(source, R.id.llInfoItem, "field 'llInfoItem'", RelativeLayout.class);
        View textHeadSelect = Utils.findRequiredView(source, R.id.textHeadSelect, "field 'mTextHeadSelect' and method 'onClick'");
        target.mTextHeadSelect = Utils.castView(textHeadSelect, R.id.textHeadSelect, "field 'mTextHeadSelect'", TextView.class);
        textHeadSelectView = textHeadSelect;
        textHeadSelect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imageHeadUp = Utils.findRequiredViewAsType(source, R.id.imageHeadUp, "field 'imageHeadUp'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeedFragment target = (FeedFragment) this.target;
        super.unbind();
        target.mToolbar = null;
        target.mLlHeadSelect = null;
        target.llInfoItem = null;
        target.mTextHeadSelect = null;
        target.imageHeadUp = null;

        // The anonymous listeners hold the target, so detaching them stops the views from keeping
        // the fragment alive.
        headSelectView.setOnClickListener(null);
        headSelectView = null;
        textHeadSelectView.setOnClickListener(null);
        textHeadSelectView = null;
    }
}
