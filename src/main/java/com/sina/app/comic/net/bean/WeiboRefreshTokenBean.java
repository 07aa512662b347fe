/*
 * Holds an access token and its expiry, with expires_in kept as text; both stay null until
 * assigned.
 */
package com.sina.app.comic.net.bean;

public class WeiboRefreshTokenBean {
    public String access_token;
    public String expires_in;
}
