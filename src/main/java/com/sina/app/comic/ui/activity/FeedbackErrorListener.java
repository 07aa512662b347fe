package com.sina.app.comic.ui.activity;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.ErrorCode;

/**
 * A shared stateless instance. It passes context, message and code unchanged to
 * FeedbackActivity.showErrorMessage.
 */
final class FeedbackErrorListener implements com.alibaba.sdk.android.feedback.util.a_2 {
  private static final FeedbackErrorListener INSTANCE = new FeedbackErrorListener();

  private FeedbackErrorListener() {
  }

  public static com.alibaba.sdk.android.feedback.util.a_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Context context, String message, ErrorCode code) {
    FeedbackActivity.showErrorMessage(context, message, code);
  }
}
