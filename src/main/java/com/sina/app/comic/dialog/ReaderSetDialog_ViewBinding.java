/*
 * Binds ReaderSetDialog's six view fields to the inflated layout. Clicks on the empty area and the
 * help button go to the dialog's onClick. unbind clears every field and detaches both listeners,
 * and throws if it is called again.
 */
package com.sina.app.comic.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class ReaderSetDialog_ViewBinding<T extends ReaderSetDialog> implements Unbinder {
  protected T target;

  private View emptyView;

  /**
   * Held only so unbind can detach its listener.
   */
  private View helpButton;

  public ReaderSetDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The empty view is used both as a field and as a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.viewEmpty, "field 'mViewEmpty' and method 'onClick'");
    target.mViewEmpty = view;
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A missing view, or one of the wrong type, throws, and the message names the field.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mTextMode = Utils.findRequiredViewAsType(source, R.id.textMode, "field 'mTextMode'", TextView.class);
    target.mGroupMode = Utils.findRequiredViewAsType(source, R.id.groupMode, "field 'mGroupMode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnHelp, "field 'mBtnHelp' and method 'onClick'");
    // The help view is found once, cast to Button for the field, and the uncast reference is kept
    // for the listener.
    target.mBtnHelp = Utils.castView(view, R.id.btnHelp, "field 'mBtnHelp'", Button.class);
    helpButton = view;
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
    // Calling unbind after the bindings are cleared throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewEmpty = null;
    target.mSeekBar = null;
    target.mRadioGroup = null;
    target.mTextMode = null;
    target.mGroupMode = null;
    target.mBtnHelp = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the dialog.
    emptyView.setOnClickListener(null);
    emptyView = null;
    helpButton.setOnClickListener(null);
    helpButton = null;

    this.target = null;
  }
}
