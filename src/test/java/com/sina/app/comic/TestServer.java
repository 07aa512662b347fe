package com.sina.app.comic;

import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.utils.Md5Utils;

import comic.stub.StubServer;

import java.io.IOException;

/**
 * One stand-in API server (stubs/server) for the whole test JVM: the app's HTTP client keeps the base URL it was built
 * with, so every test points the app at the same server (system property comic.api.url) and resets its state.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    /** Starts the server on the first call, and returns it with its seed state. */
    public static synchronized StubServer fresh() throws IOException {
        if (server == null) {
            server = new StubServer("stubs/server/seed.json");
            server.start(0);
        } else {
            server.reset();
        }
        // a test in another Robolectric sandbox (other graphics mode) has a server of its own: point the app back at this one
        System.setProperty("comic.api.url", server.baseUrl());
        enableClicks();
        return server;
    }

    /**
     * ButterKnife's @OnClick listeners ignore clicks until a runnable they post to the main looper has run; a test that
     * ends before that (Robolectric drops the queue) would leave every later test's @OnClick taps ignored. Likewise
     * ClickThrottle keeps the last tap's (wall-clock) time, which a new test's first tap must not be measured against. Test state only.
     */
    private static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            java.lang.reflect.Field last = com.sina.app.comic.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs a seed user in through the app's own login call and stores it as the app does (password 123456). */
    public static UserInfo login(String tel) {
        UserInfo user = Http.getService().requestLogin(tel, Md5Utils.md5("123456"))
                .compose(ErrorTransformer.<UserInfo>getInstance()).toBlocking().first();
        user.save();
        return user;
    }
}
