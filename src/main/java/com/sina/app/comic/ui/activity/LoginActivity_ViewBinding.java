/*
 * Wires LoginActivity's views and click handlers after the base activity binding, and undoes both
 * in unbind. Three views are looked up untyped, stored in the target through a cast, kept in this
 * binding's own fields, and given a debounced listener that forwards to target.onClick. Unbind
 * later detaches those listeners and drops the references, while the plain view fields are simply
 * nulled.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Kept so unbind can detach the click listeners; the target's own fields are nulled first, so
     * these are the only remaining handles.
     */
    private View textForgetPwdView;
    private View btnLoginView;
    private View imgSinaView;

    public LoginActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEditName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'mEditName'", EditText.class);
        target.mEditPassWord = Utils.findRequiredViewAsType(source, R.id.editPassWord, "field 'mEditPassWord'", EditText.class);
        // The view is found once and reused for both the field cast and the listener, so the id is
        // resolved a single time per clickable view.
        View view = Utils.findRequiredView(source, R.id.textForgetPwd, "field 'mTextForgetPwd' and method 'onClick'");
        target.mTextForgetPwd = Utils.castView(view, R.id.textForgetPwd, "field 'mTextForgetPwd'", TextView.class);
        textForgetPwdView = view;
        // Butter Knife's debouncing listener ignores clicks that follow too quickly after the
        // previous one, so a rapid double tap reaches target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgSina, "field 'mImgSina' and method 'onClick'");
        target.mImgSina = Utils.castView(view, R.id.imgSina, "field 'mImgSina'", ImageView.class);
        imgSinaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextRegister = Utils.findRequiredViewAsType(source, R.id.textRegister, "field 'mTextRegister'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is captured before super.unbind() so the fields below can be cleared whatever the
        // base class does with its own reference.
        T target = this.target;

        super.unbind();

        target.mToolbar = null;
        target.mEditName = null;
        target.mEditPassWord = null;
        target.mTextForgetPwd = null;
        target.mBtnLogin = null;
        target.mImgSina = null;
        target.mTextRegister = null;

        textForgetPwdView.setOnClickListener(null);
        textForgetPwdView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        imgSinaView.setOnClickListener(null);
        imgSinaView = null;
    }
}
