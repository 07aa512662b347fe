// Stand-in for the Alibaba feedback SDK's FeedbackAPI (vendor SDK, not served by Maven Central). It gives a plain feedback form
// fragment that the host activity shows; sent feedback is kept in memory, errors go to the error callback.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedbackAPI {

    /** The activity that hosts the feedback page. */
    public static Activity activity;

    private static String appKey;
    private static FeedbackErrorCallback errorCallback;
    private static Callable leaveCallback;
    private static Callable closeCallback;
    private static Fragment feedbackFragment;
    private static final List<String> SENT = new ArrayList<>();

    public static void init(Application application, String key) {
        appKey = key;
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        errorCallback = callback;
    }

    public static void addLeaveCallback(Callable callback) {
        leaveCallback = callback;
    }

    public static Fragment getFeedbackFragment() {
        if (feedbackFragment == null) {
            feedbackFragment = new FeedbackFragment();
        }
        return feedbackFragment;
    }

    /** The fragment is ready at once, so openCallback runs now; closeCallback runs on cleanFeedbackFragment. */
    public static void setFeedbackFragment(Callable openCallback, Callable close) {
        closeCallback = close;
        call(openCallback);
    }

    public static void cleanFeedbackFragment() {
        call(closeCallback);
        closeCallback = null;
        feedbackFragment = null;
    }

    public static void cleanActivity() {
        activity = null;
    }

    /** Called by the form; returns true when the feedback was taken. */
    static boolean send(Context context, String content, String contact) {
        if (TextUtils.isEmpty(appKey)) {
            error(context, "feedback not initialised", ErrorCode.NO_APP_KEY);
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            error(context, "反馈内容不能为空", ErrorCode.EMPTY_CONTENT);
            return false;
        }
        synchronized (SENT) {
            SENT.add(TextUtils.isEmpty(contact) ? content : content + "|" + contact);
        }
        Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
        call(leaveCallback);
        return true;
    }

    private static void error(Context context, String message, ErrorCode code) {
        if (errorCallback != null) {
            errorCallback.onError(context, message, code);
        }
    }

    private static void call(Callable callable) {
        if (callable == null) {
            return;
        }
        try {
            callable.call();
        } catch (Exception e) {
            Log.e("FeedbackAPI", "callback failed", e);
        }
    }
}
