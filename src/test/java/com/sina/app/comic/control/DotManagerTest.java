package com.sina.app.comic.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.MySubscriptionActivity;
import com.sina.app.comic.ui.fragment.MineFragment;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DotManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        StartProbe.freshApp();
        DotManager.clearAllDots(); // one DotManager per JVM
    }

    @After
    public void tearDown() {
        StartProbe.closeAll();
    }

    /** Unread counts (client/user/num) put a red dot on the Mine tab and on its subscription and paper-plane
     *  entries; opening the tab clears the tab's dot, tapping 我的订阅 clears that entry's dot. */
    @Test
    public void dotsShownAndCleared() {
        TestServer.login("13800000001"); // has subscriptions with new chapters and unread paper planes in the seed
        ActivityController<MainActivity> controller = StartProbe.open(MainActivity.class, new Intent(app, MainActivity.class));
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.viewPager); // the main screen's own (its tabs' pagers lie inside it)
        ViewGroup screen = (ViewGroup) pager.getParent();
        TabLayout tabs = (TabLayout) screen.getChildAt(screen.getChildCount() - 1); // activity_main: pager, divider, tabs
        View tabDot = tabs.getTabAt(2).getCustomView().findViewById(R.id.dot);
        RecyclerView[] menu = new RecyclerView[1];
        StartProbe.await("the Mine tab's menu", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.getView() != null) {
                    menu[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            return menu[0] != null && menu[0].getChildCount() >= 2;
        });
        controller.pause().resume(); // back on the main screen: the counts are asked again
        StartProbe.await("dot on the Mine tab", () -> tabDot.getVisibility() == View.VISIBLE);

        View subscriptions = menu[0].getChildAt(0);
        assertEquals(View.VISIBLE, subscriptions.findViewById(R.id.viewPoint).getVisibility());
        assertEquals(View.VISIBLE, menu[0].getChildAt(1).findViewById(R.id.viewPoint).getVisibility());

        pager.setCurrentItem(2);
        assertEquals(View.GONE, tabDot.getVisibility());

        subscriptions.performClick();
        assertEquals(MySubscriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        StartProbe.await("subscription dot cleared", () -> menu[0].getChildAt(0).findViewById(R.id.viewPoint).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, menu[0].getChildAt(1).findViewById(R.id.viewPoint).getVisibility());
    }
}
