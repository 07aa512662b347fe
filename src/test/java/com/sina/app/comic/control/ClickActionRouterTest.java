/*
 * Feeds push payloads through ClickActionRouter.routePush from an open main screen and checks
 * which screen each one starts and with which extra. A table pairs each payload with the expected
 * screen class and one extra. The explore case also delivers the started intent back to the open
 * main screen and checks its tab and pager page. setUp resets the server and the activity record,
 * and tearDown closes the opened screens.
 */
package com.sina.app.comic.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.PushBean;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.MyPlaneActivity;
import com.sina.app.comic.ui.activity.MySubscriptionActivity;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.ui.activity.WebViewActivity;
import com.sina.app.comic.ui.activity.WeekendTopActivity;
import com.sina.app.comic.ui.fragment.FindFragment;
import com.vdm.app.comic.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClickActionRouterTest {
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

    /** Each click_type of a push payload, routed from the main screen, opens its screen with its argument. */
    @Test
    public void eachClickTypeOpensItsScreen() throws Exception {
        ActivityController<MainActivity> main = StartProbe.open(MainActivity.class, new Intent(app, MainActivity.class));
        // Rows are payload, screen, extra key, expected value; a null key means only the screen is
        // checked. The payloads use unquoted keys and single quotes, which the org.json parser
        // accepts.
        Object[][] cases = {
            // payload, screen, extra, value
            {"{click_type:3}", MySubscriptionActivity.class, "show_subcribe", true},
            {"{click_type:4}", WeekendTopActivity.class, null, null},
            {"{click_type:5,opus_id:'101',opus_type:'comic'}", DetailActivity.class, "id", "101"},
            {"{click_type:6,url:'http://127.0.0.1/web/a'}", WebViewActivity.class, "webUrl", "http://127.0.0.1/web/a"},
            {"{click_type:7,user_id:'1002'}", PersonalHomepageActivity.class, "other_uid", "1002"},
            {"{click_type:8,chat_id:'7'}", MyPlaneActivity.class, null, null},
            {"{click_type:2,opus_type:'anime'}", MainActivity.class, null, null},
        };
        for (Object[] c : cases) {
            // Cleared before each case so getNextStartedActivity returns the screen this routing
            // started, not one left from the previous case.
            shadowOf(app).clearNextStartedActivities();
            ClickActionRouter.routePush(main.get(), push((String) c[0]));
            Intent next = shadowOf(app).getNextStartedActivity();
            // The payload is the assertion message, so a failure names the case that broke.
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals((String) c[0], c[3], next.getExtras().get((String) c[2]));
            }
            if (c[1] == MainActivity.class) {
                // The same controller receives the intent, so the checks below read the state of
                // the main screen that is already open rather than of a new one.
                main.newIntent(next); // singleTask: the open main screen switches to its explore tab
                assertEquals(1, main.get().currentTab);
                for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                    if (f instanceof FindFragment) { // on its anime page
                        assertEquals(1, ((ViewPager) f.getView().findViewById(R.id.viewPager)).getCurrentItem());
                    }
                }
            }
        }
        // Cleared again so that a null from getNextStartedActivity means this last payload started
        // no screen at all.
        shadowOf(app).clearNextStartedActivities();
        ClickActionRouter.routePush(main.get(), push("{click_type:1}")); // the app is already open
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds the bean through its own parse method from the JSON payload, so the router sees the
     * fields the parser sets.
     */
    private static PushBean push(String payload) throws Exception {
        PushBean bean = new PushBean();
        bean.parse(new JSONObject(payload));
        return bean;
    }
}
