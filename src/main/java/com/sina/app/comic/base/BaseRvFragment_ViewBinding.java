/*
 * Looks up the list view and root view by id and assigns them to the fragment, then clears both on
 * unbind. Both lookups are optional, so an absent view leaves its field null instead of failing.
 */
package com.sina.app.comic.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class BaseRvFragment_ViewBinding<T extends BaseRvFragment> extends BaseFragment_ViewBinding<T> {

    public BaseRvFragment_ViewBinding(final T fragment, View source) {
        super(fragment, source);

        fragment.mXRecyclerView = Utils.findOptionalViewAsType(source, R.id.recyclerView , "field 'mXRecyclerView'", XRecyclerView.class);
        fragment.mViewRoot = Utils.findOptionalViewAsType(source, R.id.viewRoot , "field 'mViewRoot'" , ViewGroup.class) ;

    }

    @Override
    public void unbind() {
        // Read before the superclass unbinds so the two fields can still be cleared afterwards.
        BaseRvFragment target = (BaseRvFragment) this.target;
        super.unbind();

        target.mXRecyclerView = null;
        target.mViewRoot = null;
    }
}
