/*
 * Shares a text status to the user's Weibo. syncWeibo posts with the stored token when it is
 * valid; otherwise it signs in through WeiboAuthHelper without a user lookup and then posts with
 * the new token. post runs the request on an I/O thread, reduces the outcome to one integer and
 * hands that to SyncCallback on the main thread.
 */
package com.sina.app.comic.control;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.net.bean.WeiboUserBean;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Posts a comment to the user's Weibo (statuses/share), signing in to Weibo first when no valid token is stored.
 */
public class WeiboLogin {

    /**
     * onFailure receives -1 for a cancelled sign-in or a request that threw; otherwise it receives
     * the sign-in error code, Weibo's error_code or the HTTP status.
     */
    public interface SyncCallback {
        void onSuccess();

        void onFailure(int code);
    }

    public static void syncWeibo(final BaseActivity activity, final String text, final SyncCallback callback) {
        Oauth2AccessToken token = WeiboAuthHelper.readToken();
        // Only a valid stored token is used directly; any other case goes through a fresh sign-in
        // before posting.
        if (token != null && token.isSessionValid()) {
            post(activity, token, text, callback);
            return;
        }
        WeiboAuthHelper.authorize(activity, false, new WeiboAuthHelper.AuthCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                callback.onFailure(-1);
            }

            @Override
            public void onError(int index, String msg) {
                callback.onFailure(index);
            }

            @Override
            public void onSuccess(Oauth2AccessToken newToken, WeiboUserBean user) {
                post(activity, newToken, text, callback);
            }
        });
    }

    /** Answers 0 on success, otherwise Weibo's error_code (or the HTTP status when there is none). */
    private static void post(BaseActivity activity, final Oauth2AccessToken token, final String text, final SyncCallback callback) {
        // Wraps the blocking OkHttp call in fromCallable so it executes on the io scheduler rather
        // than on the caller's thread.
        activity.addSubscription(Observable.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(WeiboAuthHelper.weiboUrl("2/statuses/share.json"))
                    .post(new FormBody.Builder()
                            .add("access_token", token.getToken())
                            .add("status", text)
                            .build())
                    .build();
            try (Response response = WeiboAuthHelper.CLIENT.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return 0;
                }
                String body = response.body().string();
                int code = response.code();
                try {
                    // A JSON error_code takes precedence over the HTTP status; e.g. a 400 whose
                    // JSON body has error_code answers that code, while a 400 with a non-JSON body
                    // answers 400.
                    code = new JSONObject(body).optInt("error_code", code);
                } catch (Exception e) {
                    // not JSON: keep the HTTP status
                }
                return code;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    // Only the value 0 counts as success. Exceptions thrown by the request itself
                    // reach the second handler and are reported as -1.
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(code);
                    }
                }, e -> callback.onFailure(-1)));
    }
}
