/*
 * Binds WorkInfoDialog's row container, scroll view, and cancel image, and sends clicks on the
 * cancel image and on the root view to the dialog's onClick, which dismisses it. unbind nulls the
 * three fields, detaches both listeners, and can run only once.
 */
package com.sina.app.comic.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class WorkInfoDialog_ViewBinding<T extends WorkInfoDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  /**
   * The root view is bound only as a click source and has no matching field on the dialog.
   */
  private View rootView;

  public WorkInfoDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mGroupLinear = Utils.findRequiredViewAsType(source, R.id.groupLinear, "field 'mGroupLinear'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    // The cancel view is looked up once and cast to ImageView for the field. The plain reference
    // is kept for detaching later.
    view = Utils.findRequiredView(source, R.id.imgCancle, "field 'mImgCancle' and method 'onClick'");
    target.mImgCancle = Utils.castView(view, R.id.imgCancle, "field 'mImgCancle'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A layout without the root id makes binding throw, with a message naming the onClick method.
    view = Utils.findRequiredView(source, R.id.viewRoot, "method 'onClick'");
    rootView = view;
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
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGroupLinear = null;
    target.mScrollView = null;
    target.mImgCancle = null;

    // Listeners are removed before the references are dropped, so later taps do not reach a
    // released dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}
