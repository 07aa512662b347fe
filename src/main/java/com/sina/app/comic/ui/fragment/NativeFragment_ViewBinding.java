/*
 * Connects the views of an inflated native-comics layout to a NativeFragment's fields, and routes
 * clicks on six of them to the fragment's single onClick(View), which then switches on the view
 * id. Each clickable view is also kept in a field of its own so unbind can detach its listener.
 * Plain views such as the recycler view and the two panels only get their field set. unbind clears
 * every field the constructor set, so it belongs after construction and before the fragment's
 * views are discarded.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.vdm.app.comic.R;

public class NativeFragment_ViewBinding<T extends NativeFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * One holder per clickable view, used only to detach its listener in unbind, because the
   * target's fields are already cleared by then.
   */
  private View viewTextAdd;

  private View viewTextWifi;

  private View viewImgCheck;

  private View viewImgCancle;

  private View viewTextSelectAll;

  private View viewTextDelete;

  public NativeFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // A required id missing from the layout stops construction with the quoted field and method
    // description.
    view = Utils.findRequiredView(source, R.id.textAdd, "field 'mTextAdd' and method 'onClick'");
    target.mTextAdd = Utils.castView(view, R.id.textAdd, "field 'mTextAdd'", TextView.class);
    viewTextAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v on lets NativeFragment.onClick tell the six buttons apart by id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textWifi, "field 'mTextWifi' and method 'onClick'");
    target.mTextWifi = Utils.castView(view, R.id.textWifi, "field 'mTextWifi'", TextView.class);
    viewTextWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that take no clicks get only their field set and need no holder.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgCheck, "field 'mImgeCheck' and method 'onClick'");
    target.mImgeCheck = Utils.castView(view, R.id.imgCheck, "field 'mImgeCheck'", ImageView.class);
    viewImgCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlNative = Utils.findRequiredViewAsType(source, R.id.rlNative, "field 'mRlNative'", RelativeLayout.class);
    target.mTextSelectNum = Utils.findRequiredViewAsType(source, R.id.textSelectNum, "field 'mTextSelectNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgCancle, "field 'mImgCancle' and method 'onClick'");
    target.mImgCancle = Utils.castView(view, R.id.imgCancle, "field 'mImgCancle'", ImageView.class);
    viewImgCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textSelectAll, "field 'mTextSelectAll' and method 'onClick'");
    target.mTextSelectAll = Utils.castView(view, R.id.textSelectAll, "field 'mTextSelectAll'", TextView.class);
    viewTextSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textDelete, "field 'mTextDelete' and method 'onClick'");
    target.mTextDelete = Utils.castView(view, R.id.textDelete, "field 'mTextDelete'", TextView.class);
    viewTextDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'mRlDelete'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before super.unbind() so the clearing below works on the same fragment
    // instance.
    NativeFragment target = this.target;
    super.unbind();

    target.mTextAdd = null;
    target.mTextWifi = null;
    target.mRecyclerView = null;
    target.mImgeCheck = null;
    target.mRlNative = null;
    target.mTextSelectNum = null;
    target.mImgCancle = null;
    target.mTextSelectAll = null;
    target.mTextDelete = null;
    target.mRlDelete = null;

    // Each listener captures the target, so it is detached here; otherwise the view would keep the
    // fragment reachable.
    viewTextAdd.setOnClickListener(null);
    viewTextAdd = null;
    viewTextWifi.setOnClickListener(null);
    viewTextWifi = null;
    viewImgCheck.setOnClickListener(null);
    viewImgCheck = null;
    viewImgCancle.setOnClickListener(null);
    viewImgCancle = null;
    viewTextSelectAll.setOnClickListener(null);
    viewTextSelectAll = null;
    viewTextDelete.setOnClickListener(null);
    viewTextDelete = null;
  }
}
