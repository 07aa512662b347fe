/*
 * Binds SendChatActivity's three view fields from the inflated source view and routes clicks on
 * butSend and LLEmpty to the activity's single onClick. The constructor keeps the two clickable
 * views in fields so unbind can detach their listeners. unbind also sets the activity's view
 * fields back to null.
 */
package com.sina.app.comic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class SendChatActivity_ViewBinding<T extends SendChatActivity> extends BaseActivity_ViewBinding<T> {
  private View butSendView;

  private View llEmptyView;

  public SendChatActivity_ViewBinding(final T activity, View source) {
    super(activity, source);

    activity.editChat = Utils.findRequiredViewAsType(source, R.id.editChat, "field 'editChat'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.butSend, "field 'butSend' and method 'onClick'");
    activity.butSend = Utils.castView(view, R.id.butSend, "field 'butSend'", Button.class);
    butSendView = view;
    // DebouncingOnClickListener handles only one of several taps that arrive before the UI thread
    // has processed the first, so a burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.LLEmpty, "field 'LLEmpty' and method 'onClick'");
    activity.LLEmpty = Utils.castView(view, R.id.LLEmpty, "field 'LLEmpty'", LinearLayout.class);
    llEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind runs, so its fields can still be cleared after
    // the base class has finished.
    SendChatActivity target = (SendChatActivity)this.target;

    super.unbind();

    target.editChat = null;
    target.butSend = null;
    target.LLEmpty = null;

    // Removing the listeners drops the views' references to the anonymous classes that capture the
    // activity.
    butSendView.setOnClickListener(null);
    butSendView = null;
    llEmptyView.setOnClickListener(null);
    llEmptyView = null;
  }
}
