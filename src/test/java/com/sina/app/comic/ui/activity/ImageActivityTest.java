/*
 * Opens the main tabs, taps the second image in the nine-image grid of the first news row, and
 * starts the image viewer from the intent that tap produced. The viewer must open at the tapped
 * index, with an n/m counter that follows the pager. Back must animate out before the activity
 * finishes. Each animation gets time by idling the looper for a second.
 */
package com.sina.app.comic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.factory.FeedNewsFactoryTest;
import com.sina.app.comic.ui.fragment.MainTabs;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /**
     * Kept as a field so tearDown can pause, stop and destroy the main screen even after an
     * assertion fails mid-test.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A tapped grid image zooms into a pager at that image ("n/m"), swipes, and Back zooms out and closes. */
    @Test
    public void gridImageOpensPagerAtItAndBackCloses() throws Exception {
        TestServer.fresh();
        controller = MainTabs.start();
        MainActivity main = controller.get();
        ViewGroup grid = FeedNewsFactoryTest.newsRow(main, "1").findViewById(R.id.nineGridView);
        // Index 1 is the second cell, so the viewer should open on pager item 1 and read 2/2 for
        // this two-image post.
        grid.getChildAt(1).findViewById(R.id.imgPoster).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ViewPager pager = image.findViewById(R.id.viewPager);
        TextView count = image.findViewById(R.id.testDesc);
        MainTabs.idleFor(1000); // the zoom-in
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", count.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());

        // Back is sent as a key event to onKeyDown, and finishing is only checked after the
        // zoom-out has had its second.
        image.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MainTabs.idleFor(1000); // the zoom-out
        assertTrue(image.isFinishing());
    }
}
