/*
 * Error callback for the Alibaba feedback SDK that hands the context, message and error code
 * unchanged to FeedbackActivity.showErrorMessage.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.ErrorCode;

final class FeedbackErrorListener implements com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback {
  /**
   * Created eagerly and never replaced, so getInstance returns this same stateless object every
   * time.
   */
  private static final FeedbackErrorListener INSTANCE = new FeedbackErrorListener();

  private FeedbackErrorListener() {
  }

  public static com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onError(Context context, String message, ErrorCode code) {
    FeedbackActivity.showErrorMessage(context, message, code);
  }
}
