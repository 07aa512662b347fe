/*
 * Binds RegisterActivity's nine views into its fields and wires imgCheck, textGet and btnRegister
 * to its onClick through debouncing listeners. unbind clears the fields and removes those
 * listeners from the views it kept, so the activity must not use the fields after unbinding.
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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The three clickable views, kept only so unbind can remove their listeners.
   */
  private View imgCheckView;
  private View textGetView;
  private View btnRegisterView;

  /**
   * Each required lookup throws if its id is missing from source or the view has another type, so
   * the layout must contain all nine ids.
   */
  public RegisterActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mTextLogin = Utils.findRequiredViewAsType(source, R.id.textLogin, "field 'mTextLogin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgCheck, "field 'mImgCheck' and method 'onClick'");
    target.mImgCheck = Utils.castView(view, R.id.imgCheck, "field 'mImgCheck'", ImageView.class);
    imgCheckView = view;
    // All three listeners call the same target.onClick, which tells them apart by view id; repeat
    // clicks arriving before the listener re-arms are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditPassWord = Utils.findRequiredViewAsType(source, R.id.editPassWord, "field 'mEditPassWord'", EditText.class);
    target.mEditPhoneNum = Utils.findRequiredViewAsType(source, R.id.editPhoneNum, "field 'mEditPhoneNum'", EditText.class);
    target.mEditVerityNum = Utils.findRequiredViewAsType(source, R.id.editVerityNum, "field 'mEditVerityNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textGet, "field 'mTextGet' and method 'onClick'");
    target.mTextGet = Utils.castView(view, R.id.textGet, "field 'mTextGet'", TextView.class);
    textGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = Utils.castView(view, R.id.btnRegister, "field 'mBtnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextAgreeMent = Utils.findRequiredViewAsType(source, R.id.textAgreeMent, "field 'mTextAgreeMent'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is held in a local across super.unbind(). Afterwards the field and listener
    // references are nulled, so calling unbind() a second time would throw a NullPointerException
    // at imgCheckView.
    T target = this.target;
    super.unbind();

    target.mTextLogin = null;
    target.mImgCheck = null;
    target.mToolbar = null;
    target.mEditPassWord = null;
    target.mEditPhoneNum = null;
    target.mEditVerityNum = null;
    target.mTextGet = null;
    target.mBtnRegister = null;
    target.mTextAgreeMent = null;

    imgCheckView.setOnClickListener(null);
    imgCheckView = null;
    textGetView.setOnClickListener(null);
    textGetView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
