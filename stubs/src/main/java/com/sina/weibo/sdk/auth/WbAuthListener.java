// Stand-in for the Weibo SDK's sign-in listener (vendor SDK).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void onFailure(String errorCode, String errorMessage);
}
