/*
 * Weibo sign-in and token handling. authorize runs the Weibo SDK's single sign-on and stores the
 * returned token. When asked, it also loads the Weibo user on an I/O thread and reports the result
 * on the main thread. refreshAccessToken exchanges the stored refresh token for a new access token
 * in the background and saves it again. readToken, saveToken, weiboUrl and the shared client are
 * package-visible for use by the sharing code, and tokens are kept under four keys in the
 * login-session preferences file.
 */
package com.sina.app.comic.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.guide.LoginSession;
import com.sina.app.comic.net.bean.WeiboRefreshTokenBean;
import com.sina.app.comic.net.bean.WeiboUserBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.WeiboErrorTransformer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Weibo sign-in through the Weibo SDK, the user lookup (users/show) and the stored Weibo token.
 */
public class WeiboAuthHelper {

    /**
     * A single OkHttp client shared with the sharing code, so its calls reuse one connection pool
     * and dispatcher.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Outcome callbacks for authorize. onSuccess carries a null user when no lookup was requested.
     */
    public interface AuthCallback {
        void onStart();

        void onCancel();

        void onError(int index, String msg);

        void onSuccess(Oauth2AccessToken token, WeiboUserBean user);
    }

    /** Signs in to Weibo, keeps the token and, with fetchUser, looks the Weibo user up before answering. */
    public static void authorize(Activity activity, final boolean fetchUser, final AuthCallback callback) {
        // Runs before the SDK flow starts, so a caller can show progress first.
        callback.onStart();
        new SsoHandler(activity).authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                // The token is stored before the user lookup, so a failed lookup still leaves a
                // usable token behind.
                saveToken(token);
                if (!fetchUser) {
                    callback.onSuccess(token, null);
                    return;
                }
                Http.getService().requestWeiboUsers(token.getToken(), token.getUid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(new WeiboErrorTransformer<WeiboUserBean>())
                        .subscribe(new Subscriber<WeiboUserBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // API errors pass on the server's code and message. Anything else,
                                // such as a network failure, is reported as -1 with the
                                // throwable's message.
                                if (e instanceof ApiException) {
                                    callback.onError(((ApiException) e).code, ((ApiException) e).message);
                                } else {
                                    callback.onError(-1, e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(WeiboUserBean user) {
                                callback.onSuccess(token, user);
                            }
                        });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                int code;
                try {
                    // The SDK gives its code as text; a non-numeric code becomes -1.
                    code = Integer.parseInt(errorCode);
                } catch (NumberFormatException e) {
                    code = -1;
                }
                callback.onError(code, errorMessage);
            }
        });
    }

    /** Renews the stored Weibo token with its refresh token (oauth2/access_token), in the background. */
    public static void refreshAccessToken(Activity activity) {
        final Oauth2AccessToken token = readToken();
        // Without a stored token or a refresh token there is nothing to exchange, so no request is
        // made.
        if (token == null || TextUtils.isEmpty(token.getRefreshToken())) {
            return;
        }
        Observable.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(weiboUrl("oauth2/access_token"))
                    .post(new FormBody.Builder()
                            .add("grant_type", "refresh_token")
                            .add("refresh_token", token.getRefreshToken())
                            .build())
                    .build();
            // try-with-resources closes the response and frees its connection whether parsing
            // succeeds or throws.
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // Throwing sends a non-2xx status to the error handler below, which only logs
                    // it and leaves the stored token as it was.
                    throw new IllegalStateException("HTTP " + response.code());
                }
                return new Gson().fromJson(response.body().string(), WeiboRefreshTokenBean.class);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    if (bean != null && !TextUtils.isEmpty(bean.access_token)) {
                        token.setToken(bean.access_token);
                        try {
                            // expires_in counts seconds from now; e.g. "7200" puts the expiry
                            // 7,200,000 ms ahead. A value that does not parse stores 0.
                            token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(bean.expires_in) * 1000);
                        } catch (NumberFormatException e) {
                            token.setExpiresTime(0);
                        }
                        saveToken(token);
                    }
                }, e -> Log.w("WeiboAuthHelper", "token refresh failed: " + e));
    }

    /** The stored Weibo token (kept with the login session, so logout forgets it), or null when there is none. */
    static Oauth2AccessToken readToken() {
        SharedPreferences prefs = sessionPrefs();
        // Both the uid and the access token must be present. The refresh token and expiry fall
        // back to "" and 0.
        String uid = prefs.getString("WEIBO_UID", "");
        String token = prefs.getString("WEIBO_TOKEN", "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new Oauth2AccessToken(uid, token, prefs.getString("WEIBO_REFRESH_TOKEN", ""), prefs.getLong("WEIBO_EXPIRES", 0L));
    }

    static void saveToken(Oauth2AccessToken token) {
        // commit writes synchronously, so the token is already stored when this returns and a
        // following readToken sees it.
        sessionPrefs().edit()
                .putString("WEIBO_UID", token.getUid())
                .putString("WEIBO_TOKEN", token.getToken())
                .putString("WEIBO_REFRESH_TOKEN", token.getRefreshToken())
                .putLong("WEIBO_EXPIRES", token.getExpiresTime())
                .commit();
    }

    private static SharedPreferences sessionPrefs() {
        return VdmApplication.instance.getSharedPreferences(LoginSession.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Weibo API address: the comic.api.url setting when given (stand-in server), otherwise Weibo's own. */
    static String weiboUrl(String path) {
        // When the comic.api.url system property is set, it replaces Weibo's API host. path is
        // appended as is, so the base must end with a slash.
        return System.getProperty("comic.api.url", "https://api.weibo.com/") + path;
    }
}
