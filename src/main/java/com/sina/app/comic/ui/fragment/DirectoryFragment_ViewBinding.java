/*
 * Binds the two views of DirectoryFragment on top of the base binding: the constructor finds each
 * id in source and writes it into the target field, and unbind clears those fields after the base
 * unbind.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.sina.app.comic.widget.filePicker.views.EmptyRecyclerView;
import com.vdm.app.comic.R;

public class DirectoryFragment_ViewBinding<T extends DirectoryFragment> extends BaseFragment_ViewBinding<T> {

    public DirectoryFragment_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is missing or has another type; the quoted field
        // name is used in that error message.
        target.mDirectoryEmptyView = Utils.findRequiredViewAsType(source, R.id.directory_empty_view, "field 'mDirectoryEmptyView'", LinearLayout.class);
        target.mDirectoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.directory_recycler_view, "field 'mDirectoryRecyclerView'", EmptyRecyclerView.class);
    }

    @Override
    public void unbind() {

        // The target is read into a local before super.unbind(), so the fields can be cleared
        // whatever the base unbind does to this.target.
        DirectoryFragment target = (DirectoryFragment) this.target;

        super.unbind();

        target.mDirectoryEmptyView = null;
        target.mDirectoryRecyclerView = null;
    }
}
