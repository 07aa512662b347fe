package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.StartProbe.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.PushBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The first start shows the guide; a later start (permissions denied this time) waits for the database and
     *  opens the main screen without the guide. */
    @Test
    public void guideOnFirstStartOnlyThenMainScreen() {
        ActivityController<SplashActivity> first = StartProbe.open(SplashActivity.class, launcher());
        Intent guide = nextScreen(app);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(first.get().isFinishing());
        ActivityController<GuideActivity> shown = StartProbe.open(GuideActivity.class, guide);
        first.destroy();
        shown.destroy();

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> later = StartProbe.open(SplashActivity.class, launcher());
        later.pause().resume(); // the permission dialog answered "deny"
        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertTrue(later.get().isFinishing());
    }

    /** A start from a tapped push skips the guide and hands the push to the main screen. */
    @Test
    public void pushSkipsGuide() {
        PushBean push = new PushBean();
        push.click_type = PushBean.JUMP_WEEKLY;
        // the intent SplashActivity.start(context, push) gives (PushTransferActivity, app not running)
        Intent start = new Intent(app, SplashActivity.class).putExtra("pushextra", push);
        StartProbe.open(SplashActivity.class, start);
        Intent main = nextScreen(app);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(PushBean.JUMP_WEEKLY, ((PushBean) main.getSerializableExtra("pushextra")).click_type);
    }
}
