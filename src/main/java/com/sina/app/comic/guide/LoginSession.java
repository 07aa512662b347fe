package com.sina.app.comic.guide;

import android.content.Context;

/**
 * The stored login session (the Weibo authorisation of the account), kept in its own preferences
 * file.
 */
public class LoginSession {

    public static final String PREFS_NAME = "login_session";

    /**
     * Forgets the session, on logout and when the token has expired.
     */
    public static void clearSession(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
