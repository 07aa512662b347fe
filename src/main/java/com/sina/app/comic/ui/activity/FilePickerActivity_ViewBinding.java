/*
 * Binds the tip text, OK button and toolbar of a FilePickerActivity from source, and gives the OK
 * button a debouncing click listener that forwards to target.onClick.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class FilePickerActivity_ViewBinding<T extends FilePickerActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The OK button is kept separately so that unbind can remove its click listener after the
   * target's fields are nulled.
   */
  private View textOKView;

  public FilePickerActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mTextTip = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'mTextTip'", TextView.class);
    // The description names both the field and the method, since this one view feeds mTextOK and
    // the onClick handler.
    view = Utils.findRequiredView(source, R.id.textOK, "field 'mTextOK' and method 'onClick'");
    target.mTextOK = Utils.castView(view, R.id.textOK, "field 'mTextOK'", TextView.class);
    textOKView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mTextTip = null;
    target.mTextOK = null;
    target.mToolbar = null;

    textOKView.setOnClickListener(null);
    textOKView = null;
  }
}
