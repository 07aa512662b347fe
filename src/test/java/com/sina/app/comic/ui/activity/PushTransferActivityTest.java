/*
 * Robolectric test of the screen a push notification opens. It builds the intent the notification
 * carries, opens PushTransferActivity with it, and checks where the push is forwarded. setUp
 * resets the server and app state through StartProbe, and tearDown closes the screens it opened,
 * so whether MainActivity is running depends only on what the test started.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.StartProbe.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class PushTransferActivityTest {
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

    /** The notification's intent (GUntentService): action PUSH, extra "pushextra", new task. */
    private PushTransferActivity tap(PushBean push) {
        // The intent matches the notification's: action PUSH, the PushBean under "pushextra", and
        // NEW_TASK because it starts from outside any activity.
        Intent intent = new Intent("android.intent.action.PUSH").setClass(app, PushTransferActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("pushextra", push);
        return StartProbe.open(PushTransferActivity.class, intent).get();
    }

    /** With the app not running the push goes to the splash; with the main screen up it goes to its screen. */
    @Test
    public void pushGoesToSplashOrItsScreen() {
        PushBean push = new PushBean();
        push.click_type = PushBean.JUMP_WEEKLY;
        PushTransferActivity transfer = tap(push);
        // With no main screen running, the push is handed to the splash screen with its click type
        // intact, and the transfer screen finishes itself.
        Intent splash = nextScreen(app);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(PushBean.JUMP_WEEKLY, ((PushBean) splash.getSerializableExtra("pushextra")).click_type);
        assertTrue(transfer.isFinishing());

        StartProbe.open(MainActivity.class, new Intent(app, MainActivity.class));
        // Clears the intents recorded so far, so nextScreen reads only what the second tap starts;
        // with MainActivity up, JUMP_WEEKLY leads straight to WeekendTopActivity.
        shadowOf(app).clearNextStartedActivities();
        tap(push);
        assertEquals(WeekendTopActivity.class.getName(), nextScreen(app).getComponent().getClassName());
    }
}
