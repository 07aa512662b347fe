/*
 * Connects ForgetPasswordActivity's annotated fields to views found under source and routes taps
 * on the get-code text and the confirm button to target.onClick through debouncing listeners. The
 * two clickable views are also kept in textGetView and btnOkView. unbind calls the base unbind,
 * nulls every bound field of the target and then detaches both listeners through those kept views.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> extends
        BaseActivity_ViewBinding<T> {
    /**
     * References to the clickable views are kept only so that unbind can remove their listeners
     * after the target's fields have been nulled.
     */
    private View textGetView;
    private View btnOkView;

    public ForgetPasswordActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mEditPhoneNum = Utils.findRequiredViewAsType(source, R.id.editPhoneNum, "field " +
                "'mEditPhoneNum'", EditText.class);
        target.mLlPhoneNum = Utils.findRequiredViewAsType(source, R.id.llPhoneNum, "field " +
                "'mLlPhoneNum'", LinearLayout.class);
        target.mEditVerityNum = Utils.findRequiredViewAsType(source, R.id.editVerityNum, "field " +
                "'mEditVerityNum'", EditText.class);
        View view;
        // The view is looked up once and used both for the field and for the click handler, which
        // is why the error description names both.
        view = Utils.findRequiredView(source, R.id.textGet, "field 'mTextGet' and method 'onClick'");
        target.mTextGet = Utils.castView(view, R.id.textGet, "field 'mTextGet'", TextView.class);
        textGetView = view;
        // Butter Knife's DebouncingOnClickListener drops taps that arrive while an earlier tap is
        // still pending, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mLlVerity = Utils.findRequiredViewAsType(source, R.id.llVerity, "field " +
                "'mLlVerity'", LinearLayout.class);
        target.mEditPassWord = Utils.findRequiredViewAsType(source, R.id.editPassWord, "field " +
                "'mEditPassWord'", EditText.class);
        target.mLlPwd = Utils.findRequiredViewAsType(source, R.id.llPwd, "field 'mLlPwd'", LinearLayout.class);
        target.mTextRegister = Utils.findRequiredViewAsType(source, R.id.textRegister, "field " +
                "'mTextRegister'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnOk, "field 'mBtnOk' and method 'onClick'");
        target.mBtnOk = Utils.castView(view, R.id.btnOk, "field 'mBtnOk'", Button.class);
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
    }

    @Override
    public void unbind() {
        ForgetPasswordActivity target = (ForgetPasswordActivity) this.target;


        // The base binding is released first, and then this class's own fields and listeners.
        super.unbind();

        target.mEditPhoneNum = null;
        target.mLlPhoneNum = null;
        target.mEditVerityNum = null;
        target.mTextGet = null;
        target.mLlVerity = null;
        target.mEditPassWord = null;
        target.mLlPwd = null;
        target.mTextRegister = null;
        target.mBtnOk = null;
        target.mToolbar = null;


        // Clearing the listeners stops the views from holding the anonymous listeners, which in
        // turn hold the activity.
        textGetView.setOnClickListener(null);
        textGetView = null;
        btnOkView.setOnClickListener(null);
        btnOkView = null;


    }
}
