// Stand-in for the Weibo SDK's SsoHandler (vendor SDK, not served by Maven Central). There is no Weibo client here: authorize() signs
// in the local account configured by the system properties comic.weibo.uid and comic.weibo.token (optional comic.weibo.refresh_token,
// comic.weibo.expires_in in seconds) and answers on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    /** The activity would host Weibo's sign-in page; the local sign-in needs none. */
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String uid = System.getProperty("comic.weibo.uid");
        final String token = System.getProperty("comic.weibo.token");
        final String refreshToken = System.getProperty("comic.weibo.refresh_token");
        long expires = 0;
        try {
            expires = Long.parseLong(System.getProperty("comic.weibo.expires_in", "0"));
        } catch (NumberFormatException e) {
            expires = 0;
        }
        final long expiresTime = expires > 0 ? System.currentTimeMillis() + expires * 1000 : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                    listener.onFailure("21301", "no local Weibo account configured");
                } else {
                    listener.onSuccess(new Oauth2AccessToken(uid, token, refreshToken, expiresTime));
                }
            }
        });
    }
}
