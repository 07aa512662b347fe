/*
 * Comment input bar inflated into a given layout; it sends the typed text for a target set by
 * setWork or setTarget, with a toggle to also post the text to Weibo. The send button runs
 * onSendClick, which rejects blank text, shows a loading dialog and issues the request. On success
 * clearInput either syncs to Weibo or clears the field, and every path dismisses the dialog. In
 * dialog mode the inline field cannot take focus, and touching it opens a CommentSendDialog filled
 * from this view. slideOut and slideIn move the bar by translationY, and the hidden flag lets each
 * act only from the other's state.
 */
package com.sina.app.comic.utils;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.WeiboLogin;
import com.sina.app.comic.dialog.CommentSendDialog;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.WorkCommentBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class CommentSendView {
  public View rootView, sendButton;
  public EditText editText;
  private CommentSendDialog sendDialog;
  public LinearLayout syncWeiboLayout;
  public ImageView syncWeiboIcon;
  private TextView syncWeiboText;
  /**
   * State of the Weibo sync toggle; it starts off and flips on each tap of syncWeiboLayout.
   */
  public boolean syncWeibo = false;
  private String targetId, targetType;
  private BaseActivity activity;
  private Dialog loadingDialog;
  private OnCommentSentListener commentSentListener;

  private ObjectAnimator animator;
  /**
   * True while the bar is in place. slideOut acts only when it is true and sets it false; slideIn
   * does the reverse.
   */
  private boolean hidden = true;

  public CommentSendView(final BaseActivity activity, ViewGroup layout) {
    this(activity, layout, false);
  }

  public CommentSendView(final BaseActivity activity, ViewGroup layout, final boolean useDialog) {
    this.activity = activity;
    // With a non-null root, View.inflate attaches to layout and returns layout, so the bar itself
    // is then looked up by id.
    View parent = View.inflate(activity, R.layout.view_comment_send, layout);
    this.rootView = parent.findViewById(R.id.groupCommentSend);
    this.rootView.setOnClickListener(EmptyClickListener.getInstance());
    this.editText = (EditText) rootView.findViewById(R.id.editComment);
    this.sendButton = rootView.findViewById(R.id.btnSend);
    this.syncWeiboLayout = (LinearLayout) rootView.findViewById(R.id.llCommentSend);
    this.syncWeiboIcon = (ImageView) rootView.findViewById(R.id.img_sync_weibo);
    this.syncWeiboText = (TextView) rootView.findViewById(R.id.textSyncWB);
    syncWeiboIcon.setSelected(syncWeibo);
    syncWeiboLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TCAgent.onEvent(activity, AppContext.getString(R.string.feed_comment_sync_weibo));
        if (syncWeiboIcon != null) {
          syncWeibo = !syncWeibo;
          syncWeiboIcon.setSelected(syncWeibo);
          // Refreshes the dialog's copy of this view so its toggle shows the new state.
          if (sendDialog != null) sendDialog.setCommentData(CommentSendView.this);
        }
      }
    });

    sendButton.setOnClickListener(CommentSendClickListener.create(this));

    // One-shot pre-draw hook. By this point rootView has its height, so in dialog mode slideOut(0)
    // moves the bar down by that height at once. The listener removes itself so it runs only once.
    rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        if (useDialog) slideOut(0);
        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
      }
    });
    if (useDialog) {
      sendDialog = new CommentSendDialog();
      // In dialog mode the inline field never takes focus; typing happens in the dialog.
      editText.setFocusable(false);
      editText.setFocusableInTouchMode(false);
      editText.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Only the finger-up event fills and opens the dialog.
          if (event.getAction() == MotionEvent.ACTION_UP) {
            sendDialog.setCommentData(CommentSendView.this);
            //判断dialog的是否已经显示
            if (!sendDialog.isAdded()) sendDialog.show(activity.getSupportFragmentManager(), "CommentSendDialog");
          }
          // The keyboard request and the true return run for every touch event, so the field
          // consumes all of its touches.
          InputMethodUtils.showKeyboard(editText);
          return true;
        }
      });
    }
  }

  // Consumes clicks on the input bar so they do not reach the views below
  static void onRootClick(View v) {
  }

  final void onSendClick(View v) {
    //判断字符串是否为空（去掉空格）
    if (StringUtils.isEmpty(editText.getEditableText().toString().trim())) {
      ToastUtils.show(activity, R.string.comment_eidt_empty);
    } else {
      // The loading dialog is created on the first send and reused after that.
      if (loadingDialog == null) loadingDialog = CommonDialogs.showLoading(activity, null, false);
      loadingDialog.show();
      requestSendComment();
    }
  }

  private void requestSendComment() {
    // Does nothing without an activity. The text sent is the untrimmed field content, while the
    // emptiness check used the trimmed text.
    if (activity != null) {
      activity.addSubscription(Http.getService().requestCommentSend(targetType, targetId, editText.getText().toString())
          .compose(new NetTransformer()).subscribe(new NetSubscriber<ObjectBean>(activity) {
            public void onResult(ObjectBean comments) {
              ToastUtils.show(activity, R.string.comment_add_success);
              clearInput();
              // The listener receives null rather than a comment bean.
              if (commentSentListener != null) commentSentListener.onCommentSent(null);
            }

            @Override
            protected void onError(ApiException e) {
              // UNAUTHORIZED errors show no toast; other errors show the server message when
              // present, or else the generic failure text. The loading dialog closes on every
              // error.
              if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                if (e != null && !com.sina.app.comic.utils.StringUtils.isEmpty(e.message)) {
                  ToastUtils.show(activity, e.getMessage());
                } else {
                  ToastUtils.show(activity, R.string.comment_add_fail);
                }
              }

              if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
              }
            }

            @Override
            public void onNext(ObjectBean data) {
              onResult(data);
            }
          }));
    }
  }

  public void clearInput() {
    // With sync on, the trimmed text goes to Weibo first, and the field is cleared only when that
    // succeeds. On failure the text stays in the field, and the dialog closes in both cases.
    if (syncWeibo) {
      String comment = editText.getEditableText().toString().trim();
      WeiboLogin.syncWeibo(activity, comment, new WeiboLogin.SyncCallback() {
        @Override
        public void onSuccess() {
          if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
          editText.getEditableText().clear();
        }

        @Override
        public void onFailure(int failure) {
          if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        }
      });
    } else {
      if (loadingDialog != null && loadingDialog.isShowing())
        loadingDialog.dismiss();
      editText.getEditableText().clear();
    }
  }

  public void slideOut(int duration) {
    if (hidden) {
      if (animator != null && animator.isRunning()) animator.cancel();
      // Animates from the current offset to the bar's own height; with duration 0 the move is
      // immediate.
      animator = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getTranslationY(), rootView.getHeight());
      animator.setDuration(duration);
      animator.start();
      hidden = false;
    }
  }

  public void setWork(WorkInfoBean work) {
    targetType = work.type;
    targetId = work.id;
  }

  public void setOnCommentSentListener(OnCommentSentListener listener) {
    this.commentSentListener = listener;
  }

  public void setTarget(String type, String id) {
    targetType = type;
    targetId = id;
  }

  public void slideIn() {
    if (!hidden) {
      if (animator != null && animator.isRunning()) animator.cancel();
      // Returns to translationY 0 over 200 ms, cancelling any running slide first.
      animator = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getTranslationY(), 0);
      animator.setDuration(200);
      animator.start();
      hidden = true;
    }
  }

  public void hide() {
    // Same as slideOut with a 200 ms animation.
    slideOut(200);
  }

  public interface OnCommentSentListener {
    void onCommentSent(WorkCommentBean comment);
  }
}
