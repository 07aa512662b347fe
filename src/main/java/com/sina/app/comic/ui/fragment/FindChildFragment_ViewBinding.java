/*
 * Fills FindChildFragment's bound view fields by looking each id up in source and casting it to
 * the field's type; Butter Knife throws if a required view is missing. The llText view also gets a
 * debounced click listener that forwards to the fragment's onClick. unbind lets the base class
 * unbind first, then clears these fields and removes the listener.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class FindChildFragment_ViewBinding<T extends FindChildFragment> extends BaseFragment_ViewBinding<T> {
    /**
     * Kept so that unbind can remove the click listener set on llText.
     */
    private View mClickView;

    public FindChildFragment_ViewBinding(final T target, View source) {
        super(target, source);

        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
        target.textTogether = Utils.findRequiredViewAsType(source, R.id.textTogether, "field 'textTogether'", TextView.class);
        View view;
        // llText is both a bound field and the click source, so it is looked up once and used for
        // both.
        view = Utils.findRequiredView(source, R.id.llText, "field 'mLlText' and method 'onClick'");
        target.mLlText = Utils.castView(view, R.id.llText, "field 'mLlText'", RelativeLayout.class);
        mClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTopFloatHeaderView = Utils.findRequiredViewAsType(source, R.id.llSelect, "field 'mTopFloatHeaderView'", LinearLayout.class);
        target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'mLlTitle'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.mXRecyclerView = null;
        target.textTogether = null;
        target.mLlText = null;
        target.mTopFloatHeaderView = null;
        target.mLlTitle = null;

        // Removing the listener drops the click listener's reference to target.
        mClickView.setOnClickListener(null);
        mClickView = null;
    }
}
