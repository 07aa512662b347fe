/*
 * Binds ShareDialog's empty-area view and cancel Button, and sends clicks on either to the
 * dialog's onClick through debouncing listeners. unbind nulls the fields, detaches both listeners,
 * and rejects a second call.
 */
package com.sina.app.comic.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {
  protected T target;

  private View emptyView;

  /**
   * Kept only so unbind can clear its click listener.
   */
  private View cancelButton;

  public ShareDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.viewEmpty, "field 'mViewEmpty' and method 'onClick'");
    target.mViewEmpty = view;
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel view is found once. It is cast to Button for the field, and the plain view is
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    cancelButton = view;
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
    // Throws when the bindings were already cleared, so unbind runs once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewEmpty = null;
    target.mBtnCancel = null;

    // Detached before nulling so no click reaches a released dialog.
    emptyView.setOnClickListener(null);
    emptyView = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;

    this.target = null;
  }
}
