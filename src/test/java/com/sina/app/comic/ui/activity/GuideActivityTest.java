/*
 * Checks the first-run guide: its pager has three pages, and the button shown only on the last
 * page starts the main screen and finishes the guide. setUp resets both the stub server and the
 * app state through StartProbe. tearDown closes what StartProbe opened, so later tests start
 * clean.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.StartProbe.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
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

    /** Three pages; the button on the last page opens the main screen and closes the guide. */
    @Test
    public void lastPageButtonOpensMainScreen() {
        GuideActivity guide = StartProbe.open(GuideActivity.class, new Intent(app, GuideActivity.class)).get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The jump skips smooth scrolling, and the current item is then awaited, so the last page
        // is laid out before the pager's children are searched.
        pager.setCurrentItem(2, false);
        StartProbe.await("last page", () -> pager.getCurrentItem() == 2);
        View button = null;
        // The loop keeps the one visible button among the attached pages; if none is visible,
        // button stays null and the click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.guide_button);
            if (b.getVisibility() == View.VISIBLE) {
                button = b; // only the last page shows it
            }
        }
        button.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
