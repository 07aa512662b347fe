/*
 * Connects ReaderChapterDialog's state text and RecyclerView fields to views in the inflated
 * layout. It routes clicks on the empty area and the order checkbox to the dialog's onClick
 * through debouncing listeners. unbind nulls those fields, detaches the listeners, and can run
 * only once.
 */
package com.sina.app.comic.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class ReaderChapterDialog_ViewBinding<T extends ReaderChapterDialog> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View emptyView;

  private View orderCheckbox;

  public ReaderChapterDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view makes ButterKnife throw, naming the field in the message.
    target.mTextState = Utils.findRequiredViewAsType(source, R.id.textState, "field 'mTextState'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.viewEmpty, "method 'onClick'");
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkboxOrde, "method 'onClick'");
    orderCheckbox = view;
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
    // A second unbind call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextState = null;
    target.mRecyclerView = null;

    emptyView.setOnClickListener(null);
    emptyView = null;
    orderCheckbox.setOnClickListener(null);
    orderCheckbox = null;

    this.target = null;
  }
}
