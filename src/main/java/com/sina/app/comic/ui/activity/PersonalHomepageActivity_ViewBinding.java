/*
 * Binds PersonalHomepageActivity's views. The constructor looks up each id in the source view,
 * casts the view and stores it in the matching activity field. It also gives six of the views a
 * debouncing click listener that forwards to the activity's onClick. unbind reverses this by
 * nulling every field and removing those listeners. The private view fields are the shared state
 * that lets unbind reach the listened views, including the send-message icon, which has no field
 * on the activity.
 */
package com.sina.app.comic.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.view.StickyNavLayout;
import com.vdm.app.comic.R;

public class PersonalHomepageActivity_ViewBinding<T extends PersonalHomepageActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Views that received a click listener, kept only so unbind can detach it; sendMessageView is
   * the sole reference to its view, since the target has no field for it.
   */
  private View toggleLikeView;
  private View likeLayoutView;
  private View arrowView;
  private View loginButtonView;
  private View contactLayoutView;
  private View sendMessageView;

  /**
   * Each findRequired call throws if its id is missing from source, and each AsType or castView
   * call throws if the view is of another class. A layout change that drops or retypes one of
   * these ids therefore fails here at bind time rather than later in the activity.
   */
  public PersonalHomepageActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mImgTopBg = Utils.findRequiredViewAsType(source, R.id.imgTopBg, "field 'mImgTopBg'", ImageView.class);
    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    target.mImgGender = Utils.findRequiredViewAsType(source, R.id.imgGender, "field 'mImgGender'", ImageView.class);
    target.mTextCollectNum = Utils.findRequiredViewAsType(source, R.id.textCollectNum, "field 'mTextCollectNum'", TextView.class);
    target.mTextCollect = Utils.findRequiredViewAsType(source, R.id.textCollect, "field 'mTextCollect'", TextView.class);
    target.mTextLikeNum = Utils.findRequiredViewAsType(source, R.id.textLikeNum, "field 'mTextLikeNum'", TextView.class);
    target.mTextUserName = Utils.findRequiredViewAsType(source, R.id.textUserName, "field 'mTextUserName'", TextView.class);
    // For a clickable view, the view is looked up once, cast into the field, remembered in a
    // private field and given a listener, so all three refer to the same instance.
    view = Utils.findRequiredView(source, R.id.imgToggleLike, "field 'mImgToggleLike' and method 'onClick'");
    target.mImgToggleLike = Utils.castView(view, R.id.imgToggleLike, "field 'mImgToggleLike'", ImageView.class);
    toggleLikeView = view;
    // Each listener forwards to the single target.onClick, which must tell the six views apart by
    // id; DebouncingOnClickListener drops repeat clicks that arrive before it re-arms.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mImgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'mImgLike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llLike, "field 'mLlLike' and method 'onClick'");
    target.mLlLike = Utils.castView(view, R.id.llLike, "field 'mLlLike'", LinearLayout.class);
    likeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextLike = Utils.findRequiredViewAsType(source, R.id.textLike, "field 'mTextLike'", TextView.class);
    target.mrRToolBar = Utils.findRequiredViewAsType(source, R.id.rlToolBar, "field 'mrRToolBar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextHisSub = Utils.findRequiredViewAsType(source, R.id.textHisSub, "field 'mTextHisSub'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.imgArrow, "field 'mImgArrow' and method 'onClick'");
    target.mImgArrow = Utils.castView(view, R.id.imgArrow, "field 'mImgArrow'", ImageView.class);
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIdStickynavlayoutTopview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_topview, "field 'mIdStickynavlayoutTopview'", RelativeLayout.class);
    target.mIdStickynavlayoutIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'mIdStickynavlayoutIndicator'", LinearLayout.class);
    target.mIdStickynavlayoutViewpager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mIdStickynavlayoutViewpager'", ViewPager.class);
    target.mStickyNavLayout = Utils.findRequiredViewAsType(source, R.id.stickyNavLayout, "field 'mStickyNavLayout'", StickyNavLayout.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextRegister = Utils.findRequiredViewAsType(source, R.id.textRegister, "field 'mTextRegister'", TextView.class);
    target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.llLogin, "field 'mLlLogin'", LinearLayout.class);
    target.mRlTabLayout = Utils.findRequiredViewAsType(source, R.id.rlTabLayout, "field 'mRlTabLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rlContact, "field 'mRlContact' and method 'onClick'");
    target.mRlContact = Utils.castView(view, R.id.rlContact, "field 'mRlContact'", RelativeLayout.class);
    contactLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextPlane = Utils.findRequiredViewAsType(source, R.id.textPlane, "field 'mTextPlane'", TextView.class);
    target.mImgPlane = Utils.findRequiredViewAsType(source, R.id.imgPlane, "field 'mImgPlane'", ImageView.class);
    // Only a listener is bound here: the send-message icon is reachable solely through
    // sendMessageView.
    view = Utils.findRequiredView(source, R.id.imgSendMessage, "method 'onClick'");
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before super.unbind() and uses only that local afterwards.
    T target = this.target;
    super.unbind();

    // Clears every view field on the activity so it stops holding the view tree; this list has to
    // match the assignments made in the constructor.
    target.mImgTopBg = null;
    target.mImgPoster = null;
    target.mImgGender = null;
    target.mTextCollectNum = null;
    target.mTextCollect = null;
    target.mTextLikeNum = null;
    target.mTextUserName = null;
    target.mImgToggleLike = null;
    target.mTextTitle = null;
    target.mImgLike = null;
    target.mLlLike = null;
    target.mTextLike = null;
    target.mrRToolBar = null;
    target.mToolbar = null;
    target.mTextHisSub = null;
    target.mTabLayout = null;
    target.mImgArrow = null;
    target.mIdStickynavlayoutTopview = null;
    target.mIdStickynavlayoutIndicator = null;
    target.mIdStickynavlayoutViewpager = null;
    target.mStickyNavLayout = null;
    target.mBtnLogin = null;
    target.mTextRegister = null;
    target.mLlLogin = null;
    target.mRlTabLayout = null;
    target.mRlContact = null;
    target.mTextPlane = null;
    target.mImgPlane = null;

    // Detaches the six listeners and drops the views. These fields are null afterwards, so a
    // second unbind() would throw a NullPointerException here.
    toggleLikeView.setOnClickListener(null);
    toggleLikeView = null;
    likeLayoutView.setOnClickListener(null);
    likeLayoutView = null;
    arrowView.setOnClickListener(null);
    arrowView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    contactLayoutView.setOnClickListener(null);
    contactLayoutView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
  }
}
