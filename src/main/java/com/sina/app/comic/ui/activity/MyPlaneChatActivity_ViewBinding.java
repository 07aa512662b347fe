/*
 * Butter Knife view binding for the chat screen: it looks up each annotated view by id in the
 * source view and assigns it to the activity's field. The send icon and the like row get
 * debouncing click listeners that forward to target.onClick. unbind clears those listeners and
 * nulls every field.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class MyPlaneChatActivity_ViewBinding<T extends MyPlaneChatActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The two clickable views are kept so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View sendMessageView; private View likeView;

  public MyPlaneChatActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredView and findRequiredViewAsType throw when the id is missing from the layout;
    // the quoted text names the field or method for that error.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgSendMessage, "field 'mImgSendMessage' and method 'onClick'");
    target.mImgSendMessage = Utils.castView(view, R.id.imgSendMessage, "field 'mImgSendMessage'", ImageView.class); sendMessageView = view;
      // DebouncingOnClickListener drops clicks that come too close together, before onClick's own
      // ClickThrottle check.
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
              target.onClick(clickedView);
          }
      });
    target.enterMessage = Utils.findRequiredViewAsType(source, R.id.enterMessage, "field 'enterMessage'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mImgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'mImgLike'", ImageView.class);
    target.mTextLike = Utils.findRequiredViewAsType(source, R.id.textLike, "field 'mTextLike'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llLike, "field 'mLlLike' and method 'onClick'");
    target.mLlLike = Utils.castView(view, R.id.llLike, "field 'mLlLike'", LinearLayout.class); likeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
              target.onClick(clickedView);
          }
      });
      target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind, and the field clears below use that local.
    T target = this.target;

    super.unbind();

    target.mTextTitle = null;
    target.mImgSendMessage = null;
    target.enterMessage = null;
    target.mRecyclerView = null;
    target.mImgLike = null;
    target.mTextLike = null;
    target.mLlLike = null;target.mToolbar = null;

      // Removing the listeners stops the views from holding the activity through the anonymous
      // listeners.
      sendMessageView.setOnClickListener(null);
      sendMessageView= null;
      likeView.setOnClickListener(null);
      likeView=null;
  }
}
