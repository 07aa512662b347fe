/*
 * Binds the account screen's layout into the target activity's fields and routes clicks from ten
 * of those views to the target's single onClick(View) handler. The constructor looks up each view
 * by resource id in source, casts it to the field's type and stores it on target. For each
 * clickable view it also keeps the view in a private field and attaches a debouncing listener.
 * unbind() later clears every field it set on target and detaches those listeners, so it relies on
 * the constructor having run fully first.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

/**
 * T lets one binding serve AccountActivity or any subclass of it; super(target, source) runs
 * before any field here is set.
 */
public class AccountActivity_ViewBinding<T extends AccountActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These ten fields hold only the views that got click listeners, kept so unbind() can remove
   * them; the other bound views are reached through target and need no copy here.
   */
  private View avatarView;
  private View loginButtonView;
  private View nickNameLayoutView;
  private View sexLayoutView;
  private View fadeBackLayoutView;
  private View evaluationLayoutView;
  private View recommendLayoutView;
  private View updateLayoutView;
  private View aboutLayoutView;
  private View logOutTextView;

  public AccountActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Each required lookup throws if the id is missing from source, and the description string
    // names the field in that message, so a layout lacking any of these ids cannot be bound.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // For clickable views the lookup and the cast are split: findRequiredView gets the raw View,
    // castView checks its type, and the same raw View is stored for unbind and given a listener.
    // The description names both field and method so an error points at both.
    View view = Utils.findRequiredView(source, R.id.imgAvatar, "field 'mImgAvatar' and method 'onClick'");
    target.mImgAvatar = Utils.castView(view, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread has
    // re-enabled clicks after the previous one, so a double tap reaches target.onClick once;
    // passing v lets onClick tell the ten sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mImgGender = Utils.findRequiredViewAsType(source, R.id.imgGender, "field 'mImgGender'", ImageView.class);
    target.mTextAvatarTip = Utils.findRequiredViewAsType(source, R.id.textAvatarTip, "field 'mTextAvatarTip'", TextView.class);
    target.mRlAvatar = Utils.findRequiredViewAsType(source, R.id.rlAvatar, "field 'mRlAvatar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextRegister = Utils.findRequiredViewAsType(source, R.id.textRegister, "field 'mTextRegister'", TextView.class);
    target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.llLogin, "field 'mLlLogin'", LinearLayout.class);
    target.mTextNickName = Utils.findRequiredViewAsType(source, R.id.textNickName, "field 'mTextNickName'", TextView.class);
    target.mTextChangeNickName = Utils.findRequiredViewAsType(source, R.id.textChangeNickName, "field 'mTextChangeNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llNickName, "field 'mLlNickName' and method 'onClick'");
    target.mLlNickName = Utils.castView(view, R.id.llNickName, "field 'mLlNickName'", LinearLayout.class);
    nickNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditNickName = Utils.findRequiredViewAsType(source, R.id.editNickName, "field 'mEditNickName'", EditText.class);
    target.mLlChangeNickName = Utils.findRequiredViewAsType(source, R.id.llChangeNickName, "field 'mLlChangeNickName'", LinearLayout.class);
    target.mTextSex = Utils.findRequiredViewAsType(source, R.id.textSex, "field 'mTextSex'", TextView.class);
    target.mTextChangeGender = Utils.findRequiredViewAsType(source, R.id.textChangeGender, "field 'mTextChangeGender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlSex, "field 'mRlSex' and method 'onClick'");
    target.mRlSex = Utils.castView(view, R.id.rlSex, "field 'mRlSex'", RelativeLayout.class);
    sexLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGenderRecyclerView = Utils.findRequiredViewAsType(source, R.id.genderRecyclerView, "field 'mGenderRecyclerView'", RecyclerView.class);
    target.mLlGender = Utils.findRequiredViewAsType(source, R.id.llGender, "field 'mLlGender'", LinearLayout.class);
    target.mLlLoginMsg = Utils.findRequiredViewAsType(source, R.id.llLoginMsg, "field 'mLlLoginMsg'", LinearLayout.class);
    // mViewDivider is bound as a plain View with no cast, so any view type under that id is
    // accepted.
    target.mViewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'mViewDivider'");
    target.mTextFadeBack = Utils.findRequiredViewAsType(source, R.id.textFadeBack, "field 'mTextFadeBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llFadeBack, "field 'mLlFadeBack' and method 'onClick'");
    target.mLlFadeBack = Utils.castView(view, R.id.llFadeBack, "field 'mLlFadeBack'", LinearLayout.class);
    fadeBackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextEvaluation = Utils.findRequiredViewAsType(source, R.id.textEvaluation, "field 'mTextEvaluation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llEvaluation, "field 'mLlEvaluation' and method 'onClick'");
    target.mLlEvaluation = Utils.castView(view, R.id.llEvaluation, "field 'mLlEvaluation'", LinearLayout.class);
    evaluationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextRecommend = Utils.findRequiredViewAsType(source, R.id.textRecommend, "field 'mTextRecommend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llRecommend, "field 'mLlRecommend' and method 'onClick'");
    target.mLlRecommend = Utils.castView(view, R.id.llRecommend, "field 'mLlRecommend'", LinearLayout.class);
    recommendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextUpDate = Utils.findRequiredViewAsType(source, R.id.textUpDate, "field 'mTextUpDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llUpDate, "field 'mLlUpDate' and method 'onClick'");
    target.mLlUpDate = Utils.castView(view, R.id.llUpDate, "field 'mLlUpDate'", LinearLayout.class);
    updateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field mUpdateImg is bound from id imgUpDate; the names differ, so renaming either means
    // updating this line and its description string.
    target.mUpdateImg = Utils.findRequiredViewAsType(source, R.id.imgUpDate, "field 'mUpdateImg'", ImageView.class);
    target.mTextAbout = Utils.findRequiredViewAsType(source, R.id.textAbout, "field 'mTextAbout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAbout, "field 'mLlAbout' and method 'onClick'");
    target.mLlAbout = Utils.castView(view, R.id.llAbout, "field 'mLlAbout'", LinearLayout.class);
    aboutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The log-out item is a TextView, yet it shares the same onClick handler as the layouts above.
    view = Utils.findRequiredView(source, R.id.textLogOut, "field 'mTextLogOut' and method 'onClick'");
    target.mTextLogOut = Utils.castView(view, R.id.textLogOut, "field 'mTextLogOut'", TextView.class);
    logOutTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before super.unbind() so the fields below can still be cleared
    // even if the base unbind drops its own reference.
    T target = this.target;

    super.unbind();

    // Nulling every bound field lets the old views be collected after unbinding and makes any
    // later use of them fail at once instead of touching a stale layout.
    target.mToolbar = null;
    target.mImgAvatar = null;
    target.mImgGender = null;
    target.mTextAvatarTip = null;
    target.mRlAvatar = null;
    target.mBtnLogin = null;
    target.mTextRegister = null;
    target.mLlLogin = null;
    target.mTextNickName = null;
    target.mTextChangeNickName = null;
    target.mLlNickName = null;
    target.mEditNickName = null;
    target.mLlChangeNickName = null;
    target.mTextSex = null;
    target.mTextChangeGender = null;
    target.mRlSex = null;
    target.mGenderRecyclerView = null;
    target.mLlGender = null;
    target.mLlLoginMsg = null;
    target.mViewDivider = null;
    target.mTextFadeBack = null;
    target.mLlFadeBack = null;
    target.mTextEvaluation = null;
    target.mLlEvaluation = null;
    target.mTextRecommend = null;
    target.mLlRecommend = null;
    target.mTextUpDate = null;
    target.mLlUpDate = null;
    target.mUpdateImg = null;
    target.mTextAbout = null;
    target.mLlAbout = null;
    target.mTextLogOut = null;

    // Each listener is removed before its held view is dropped; since those held views are nulled
    // here, unbind() is meant to run once per binding.
    avatarView.setOnClickListener(null);
    avatarView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    nickNameLayoutView.setOnClickListener(null);
    nickNameLayoutView = null;
    sexLayoutView.setOnClickListener(null);
    sexLayoutView = null;
    fadeBackLayoutView.setOnClickListener(null);
    fadeBackLayoutView = null;
    evaluationLayoutView.setOnClickListener(null);
    evaluationLayoutView = null;
    recommendLayoutView.setOnClickListener(null);
    recommendLayoutView = null;
    updateLayoutView.setOnClickListener(null);
    updateLayoutView = null;
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    logOutTextView.setOnClickListener(null);
    logOutTextView = null;
  }
}
