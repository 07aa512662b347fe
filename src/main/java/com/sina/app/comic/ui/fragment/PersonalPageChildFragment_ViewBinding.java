/*
 * Looks up PersonalPageChildFragment's grid, filter recycler and filter row by id and assigns them
 * to its fields after the base binding runs; unbind clears those same fields after the base
 * unbind.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class PersonalPageChildFragment_ViewBinding<T extends PersonalPageChildFragment> extends BaseFragment_ViewBinding<T> {

    public PersonalPageChildFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecyclerView'", XRecyclerView.class);
        target.mStyleRecyclerView = Utils.findRequiredViewAsType(source, R.id.styleRecyclerView, "field 'mStyleRecyclerView'", RecyclerView.class);
        target.mLlChiose = Utils.findRequiredViewAsType(source, R.id.llChiose, "field 'mLlChiose'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A local copy of target is taken before the base unbind runs and is then used to null the
        // fields.
        T target = this.target;
        super.unbind();

        target.mRecyclerView = null;
        target.mStyleRecyclerView = null;
        target.mLlChiose = null;
    }
}
