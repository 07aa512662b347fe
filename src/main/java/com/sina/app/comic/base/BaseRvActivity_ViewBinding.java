/*
 * Adds the list view to the base bindings and clears it on unbind.
 */
package com.sina.app.comic.base;

import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class BaseRvActivity_ViewBinding<T extends BaseRvActivity> extends BaseActivity_ViewBinding<T> {

    public BaseRvActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Required: a layout without R.id.recyclerView throws here.
        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        // Read before super.unbind clears this.target.
        T target = this.target;
        super.unbind();

        target.mXRecyclerView = null;
    }
}
