/*
 * Fills the two view fields of SearchResultsFragment from the inflated layout after the base
 * binding runs, and sets both fields back to null in unbind.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class SearchResultsFragment_ViewBinding<T extends SearchResultsFragment> extends
        BaseFragment_ViewBinding<T> {
    public SearchResultsFragment_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is absent from the layout or the view has a
        // different type.
        target.mTextResults = Utils.findRequiredViewAsType(source, R.id.textResults, "field 'mTextResults'", TextView.class);
        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();

        target.mTextResults = null;
        target.mXRecyclerView = null;
    }
}
