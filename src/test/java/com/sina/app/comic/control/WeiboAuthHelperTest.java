/*
 * Checks that launching the app with a Weibo token already saved makes it swap that token for a
 * renewed one. setUp resets the test server and the app state, and tearDown closes whatever
 * StartProbe opened, so each run starts like a fresh install with no leftover screens.
 */
package com.sina.app.comic.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.guide.GuidePrefs;
import com.sina.app.comic.ui.activity.SplashActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeiboAuthHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        StartProbe.freshApp();
    }

    @After
    public void tearDown() {
        StartProbe.closeAll();
    }

    /** A start renews the Weibo token kept from an earlier Weibo sign-in with its refresh token. */
    @Test
    public void startRenewsStoredWeiboToken() {
        WeiboAuthHelper.saveToken(new Oauth2AccessToken("5001", "old-token", "refresh-5001", 1L));
        GuidePrefs.saveGuideShown(app, false); // a later start
        StartProbe.open(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The renewal finishes some time after the splash screen opens, so the test polls until
        // the stored token differs from the saved one.
        StartProbe.await("renewed token", () -> !"old-token".equals(WeiboAuthHelper.readToken().getToken()));
        Oauth2AccessToken renewed = WeiboAuthHelper.readToken();
        // The refresh token carries over unchanged, and the new expiry must lie in the future.
        assertEquals("refresh-5001", renewed.getRefreshToken());
        assertTrue(renewed.getExpiresTime() > System.currentTimeMillis());
    }
}
