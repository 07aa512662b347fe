/*
 * Robolectric test of the related-works screen opened from a news row in the main tabs. It builds
 * the screen from the intent that the row's tap recorded, waits for the list, and checks the works
 * and their order. It then posts a favourite change on RxBus and checks the heart on the matching
 * row. tearDown destroys the related screen first, then the main one, so neither outlives the
 * test.
 */
package com.sina.app.comic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.ui.factory.FeedNewsFactoryTest;
import com.sina.app.comic.ui.fragment.MainTabs;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RelatedActivityTest {
    private ActivityController<MainActivity> controller;
    private ActivityController<RelatedActivity> related;

    @After
    public void tearDown() {
        // related is still null if the test fails before it is built.
        if (related != null) {
            related.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
    }

    /** "related works" of a news item lists its works; a favourite added on another page shows here. */
    @Test
    public void listsTheNewsWorksAndFollowsFavourites() throws Exception {
        TestServer.fresh();
        controller = MainTabs.start();
        MainActivity main = controller.get();
        FeedNewsFactoryTest.newsRow(main, "1").findViewById(R.id.textRelatedWorks).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        related = Robolectric.buildActivity(RelatedActivity.class, intent).setup();
        XRecyclerView list = related.get().findViewById(R.id.recyclerView);
        MainTabs.waitFor(() -> !MainTabs.rows(list).isEmpty());
        List<String> works = new ArrayList<>();
        for (Object row : MainTabs.rows(list)) {
            // getUniqueKey joins type and id, as the expected keys show: anime201, comic101 and
            // novel301.
            works.add(((WorkInfoBean) row).getUniqueKey());
        }
        assertEquals(Arrays.asList("anime201", "comic101", "novel301"), works);
        // Row 1 is comic101, not yet favourited.
        assertFalse(MainTabs.row(list, 1).findViewById(R.id.imgSubScriber).isSelected());

        // The event comes from another page and names comic 101; once the looper idles, row 1's
        // heart must be selected.
        RxBus.get().post("favorite", new FavChangeEvent("FindChildFragment", WorkFavHelper.TAG_ADD_FAV, "101", "comic", "77"));
        MainTabs.idle();
        assertTrue(MainTabs.row(list, 1).findViewById(R.id.imgSubScriber).isSelected());
    }
}
