/*
 * Holds the view lookups for EmptyLayoutView. The constructor finds the retry button, progress
 * indicator and empty text by id under source and stores them in the target's fields, and unbind
 * clears them.
 */
package com.sina.app.comic.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.vdm.app.comic.R;

public class EmptyLayoutView_ViewBinding<T extends EmptyLayoutView> implements Unbinder {
  protected T target;

  public EmptyLayoutView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another type, and the error message
    // names the field.
    target.mBtnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'mBtnRetry'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", AVLoadingIndicatorView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnRetry = null;
    target.mProgressBar = null;
    target.mTextEmpty = null;

    this.target = null;
  }
}
