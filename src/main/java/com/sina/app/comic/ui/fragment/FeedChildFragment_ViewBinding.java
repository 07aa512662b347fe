/*
 * Binds the three views of FeedChildFragment on top of the base binding: the constructor looks
 * each id up in source and writes it into the matching target field, throwing if an id is missing
 * or has another type, and unbind clears those fields after the base unbind has run.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class FeedChildFragment_ViewBinding<T extends FeedChildFragment> extends BaseFragment_ViewBinding<T> {

    public FeedChildFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
        target.mTextNews = Utils.findRequiredViewAsType(source, R.id.textNews, "field 'mTextNews'", TextView.class);
        target.mRelNews = Utils.findRequiredViewAsType(source, R.id.relNews, "field 'mRelNews'", RelativeLayout.class);
    }

    @Override
    public void unbind() {

        // Read into a local before super.unbind(), so the fields below can still be cleared
        // whatever the base unbind does to this.target.
        FeedChildFragment target = (FeedChildFragment) this.target;

        super.unbind();

        target.mXRecyclerView = null;
        target.mTextNews = null;
        target.mRelNews = null;
    }
}
