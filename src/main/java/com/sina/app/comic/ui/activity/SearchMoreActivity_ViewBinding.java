/*
 * Binds SearchMoreActivity's edit box, delete button and toolbar by id, and sends clicks on the
 * delete button to the activity's onClick through a debouncing listener. unbind clears the three
 * fields and detaches that listener.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class SearchMoreActivity_ViewBinding<T extends SearchMoreActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Kept so unbind can detach the delete button's click listener.
     */
    private View imgDeleteView;

    public SearchMoreActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'mEditSearch'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.imgDelete, "field 'mImgDelete' and method 'onClick'");
        target.mImgDelete = Utils.castView(view, R.id.imgDelete, "field 'mImgDelete'", ImageButton.class);
        imgDeleteView = view;
        // The debouncing listener filters rapid repeat clicks before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The toolbar uses the id toolbar2, which must exist in activity_search_more and be a
        // Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.mEditSearch = null;
        target.mImgDelete = null;
        target.mToolbar = null;

        // Detaches the listener after the fields are cleared, so the delete button no longer
        // reaches the activity.
        imgDeleteView.setOnClickListener(null);
        imgDeleteView = null;
    }
}
