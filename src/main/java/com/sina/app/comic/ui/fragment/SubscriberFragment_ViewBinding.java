/*
 * Connects SubscriberFragment's view fields and click handler to its inflated layout, and undoes
 * this in unbind. The constructor looks up each view by id, casts it to the field's type and
 * assigns it to the target. For the five clickable ids, it keeps the view in a private field and
 * attaches a debouncing listener that forwards to target.onClick. unbind clears every target field
 * and detaches those listeners, so the fragment holds no views after its layout is released.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.sina.app.comic.view.MySubscribeViewPager;
import com.vdm.app.comic.R;

public class SubscriberFragment_ViewBinding<T extends SubscriberFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Only views with click handlers are kept here, so unbind can remove their listeners.
   */
  private View viewImgSetting;
  private View viewImgArrow;
  private View viewImgCancle;
  private View viewTextSelectAll;
  private View viewTextDelete;

  public SubscriberFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The description string names the field and method, and it appears in the error raised when
    // the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.imgSetting, "field 'mImgSetting' and method 'onClick'");
    target.mImgSetting = Utils.castView(view, R.id.imgSetting, "field 'mImgSetting'", ImageView.class);
    viewImgSetting = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, so one tap cannot trigger onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handlers are found and cast in one step and need no stored reference.
    target.mChioseRecyclerView = Utils.findRequiredViewAsType(source, R.id.chioseRecyclerView, "field 'mChioseRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgArrow, "field 'mImgArrow' and method 'onClick'");
    target.mImgArrow = Utils.castView(view, R.id.imgArrow, "field 'mImgArrow'", ImageView.class);
    viewImgArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStyleRecyclerView = Utils.findRequiredViewAsType(source, R.id.styleRecyclerView, "field 'mStyleRecyclerView'", RecyclerView.class);
    target.mLlChiose = Utils.findRequiredViewAsType(source, R.id.llChiose, "field 'mLlChiose'", LinearLayout.class);
    target.mRlTools = Utils.findRequiredViewAsType(source, R.id.rlTools, "field 'mRlTools'", RelativeLayout.class);
    target.mTextSelectNum = Utils.findRequiredViewAsType(source, R.id.textSelectNum, "field 'mTextSelectNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgCancle, "field 'mImgCancle' and method 'onClick'");
    target.mImgCancle = Utils.castView(view, R.id.imgCancle, "field 'mImgCancle'", ImageView.class);
    viewImgCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textSelectAll, "field 'mTextSelectAll' and method 'onClick'");
    target.mTextSelectAll = Utils.castView(view, R.id.textSelectAll, "field 'mTextSelectAll'", TextView.class);
    viewTextSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textDelete, "field 'mTextDelete' and method 'onClick'");
    target.mTextDelete = Utils.castView(view, R.id.textDelete, "field 'mTextDelete'", TextView.class);
    viewTextDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'mRlDelete'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", MySubscribeViewPager.class);
  }

  @Override
  public void unbind() {
    // target is captured into a local before super.unbind, so the fields below can still be
    // cleared through it.
    T target = this.target;
    super.unbind();

    // Every view field set in the constructor is nulled here.
    target.mImgSetting = null;
    target.mChioseRecyclerView = null;
    target.mImgArrow = null;
    target.mStyleRecyclerView = null;
    target.mLlChiose = null;
    target.mRlTools = null;
    target.mTextSelectNum = null;
    target.mImgCancle = null;
    target.mTextSelectAll = null;
    target.mTextDelete = null;
    target.mRlDelete = null;
    target.mViewPager = null;

    // The listeners are detached before the references are dropped, so the views no longer point
    // back at the fragment through target.onClick.
    viewImgSetting.setOnClickListener(null);
    viewImgSetting = null;
    viewImgArrow.setOnClickListener(null);
    viewImgArrow = null;
    viewImgCancle.setOnClickListener(null);
    viewImgCancle = null;
    viewTextSelectAll.setOnClickListener(null);
    viewTextSelectAll = null;
    viewTextDelete.setOnClickListener(null);
    viewTextDelete = null;
  }
}
