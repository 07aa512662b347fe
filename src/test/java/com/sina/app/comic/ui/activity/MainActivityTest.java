/*
 * Exercises the main screen as other screens start it. It checks the three tab titles and their
 * fragments, the search menu item and the exit dialog on Back. It also checks opening on a
 * requested tab and explore page, both at start and through a new intent to the running activity.
 * StartProbe opens the activities, and tearDown closes them through closeAll. nextScreen yields
 * the intent of the last start, whose component tells which screen was opened.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.StartProbe.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.fragment.FeedFragment;
import com.sina.app.comic.ui.fragment.FindFragment;
import com.sina.app.comic.ui.fragment.MineFragment;
import com.vdm.app.comic.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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

    /** Tabs 资讯/探索/我的 with their fragments, the search menu, and Back asking before it closes the app. */
    @Test
    public void tabsSearchMenuAndExitConfirmation() {
        // as the splash and the guide start it (MainActivity.startWithPush(activity, null))
        MainActivity main = StartProbe.open(MainActivity.class, new Intent(app, MainActivity.class)).get();
        String[] titles = {"资讯", "探索", "我的"};
        // Titles are read from each tab's custom view through textNav, not from the tab's own
        // text.
        for (int i = 0; i < 3; i++) {
            TextView title = main.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textNav);
            assertEquals(titles[i], title.getText().toString());
        }
        // Fragments attach asynchronously, so this polls until all three classes are added with a
        // view; the set ignores repeated instances.
        StartProbe.await("three tab fragments", () -> {
            Set<Class<?>> shown = new HashSet<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isAdded() && f.getView() != null) {
                    shown.add(f.getClass());
                }
            }
            return shown.contains(FeedFragment.class) && shown.contains(FindFragment.class) && shown.contains(MineFragment.class);
        });

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        assertEquals(SearchActivity.class.getName(), nextScreen(app).getComponent().getClassName());

        // onKeyDown must consume Back and only show a dialog; the activity keeps running until the
        // dialog's OK is tapped.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && !main.isFinishing());
        assertEquals(main.getString(R.string.app_exit_title), ((TextView) exit.findViewById(R.id.textTitle)).getText().toString());
        exit.findViewById(R.id.textOk).performClick();
        assertTrue(main.isFinishing());
    }

    /** Another screen opens a given tab, the explore tab on the given type, at start and while the app is open. */
    @Test
    public void startsOnTheGivenTab() {
        // A plain Activity is the caller, because startWithPosition needs an activity to start
        // from.
        Activity other = StartProbe.open(Activity.class, null).get();
        // Position 1 is the explore tab, and the type anime is expected to put explore's inner
        // pager on page 1.
        MainActivity.startWithPosition(other, 1, "anime");
        ActivityController<MainActivity> c = StartProbe.open(MainActivity.class, nextScreen(app));
        MainActivity main = c.get();
        assertEquals(1, main.viewPager.getCurrentItem());
        FindFragment find = (FindFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindFragment).findFirst().get();
        assertEquals(1, ((ViewPager) find.getView().findViewById(R.id.viewPager)).getCurrentItem());

        MainActivity.startWithPosition(other, 2, null);
        // The second request goes to the same controller through newIntent, so the running
        // activity itself must switch to tab 2.
        c.newIntent(nextScreen(app));
        assertEquals(2, main.viewPager.getCurrentItem());
    }
}
