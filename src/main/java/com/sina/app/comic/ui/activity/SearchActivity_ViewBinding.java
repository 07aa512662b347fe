package com.sina.app.comic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

/**
 * Binds SearchActivity's edit box and three buttons by id, and routes clicks on the three buttons
 * to the activity's onClick through a debouncing listener. It keeps the clickable views in fields
 * so unbind can detach their listeners after clearing the activity's fields.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View imgDeleteView;
    private View textCancelView;
    private View imgSearchView;

    public SearchActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // Fails at bind time if editSearch is missing or is not an EditText.
        target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'mEditSearch'", EditText.class);
        View view;
        // The message names the field and the onClick method, so a missing view can be traced to
        // both.
        view = Utils.findRequiredView(source, R.id.imgDelete, "field 'mImgDelete' and method 'onClick'");
        target.mImgDelete = Utils.castView(view, R.id.imgDelete, "field 'mImgDelete'", ImageButton.class);
        imgDeleteView = view;
        // The ButterKnife debouncing listener filters rapid repeat clicks before passing a click
        // to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textCancel, "field 'mTextCancel' and method 'onClick'");
        target.mTextCancel = Utils.castView(view, R.id.textCancel, "field 'mTextCancel'", TextView.class);
        textCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBtoSearch, "field 'mImgSearch' and method 'onClick'");
        target.mImgSearch = Utils.castView(view, R.id.imgBtoSearch, "field 'mImgSearch'", ImageView.class);
        imgSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        // Runs after super.unbind, so the base fields are cleared first and then this class's four
        // fields.
        target.mEditSearch = null;
        target.mImgDelete = null;
        target.mTextCancel = null;
        target.mImgSearch = null;

        // Removes the listener before dropping the reference, so the button no longer calls into
        // the activity.
        imgDeleteView.setOnClickListener(null);
        imgDeleteView = null;
        textCancelView.setOnClickListener(null);
        textCancelView = null;
        imgSearchView.setOnClickListener(null);
        imgSearchView = null;
    }
}
