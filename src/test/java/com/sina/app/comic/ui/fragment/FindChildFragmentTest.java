/*
 * Tests the comics page of the find tab, a list with filter rows above it. Rows are read through
 * shown(), which maps works to their ids and keeps other rows as they are. The leading boolean
 * flips to true once the subscribe order is chosen, and the Integers 0, 1 and 2 render as the
 * empty, retry and loading rows. Tests change filters with choose, toggle the order, cut the
 * network, and post LOGIN and favorite events on RxBus, then check the list and the requests the
 * stub server recorded.
 */
package com.sina.app.comic.ui.fragment;

import static com.sina.app.comic.ui.fragment.MainTabs.rows;
import static com.sina.app.comic.ui.fragment.MainTabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.ui.activity.MainActivity;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FindChildFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private FindChildFragment comics;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        controller = MainTabs.start();
        // Page 0 of the find tab is the comics list kept in comics.
        comics = MainTabs.findPage(controller.get(), 0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private List<Object> shown() {
        List<Object> l = new ArrayList<>();
        for (Object row : rows(comics.mXRecyclerView)) {
            l.add(row instanceof WorkInfoBean ? ((WorkInfoBean) row).id : row);
        }
        return l;
    }

    /** A tap on choice of filter group (0 subject, 1 area, ...) in the filter rows above the list. */
    private void choose(int group, int choice) {
        // Each child of selectHeaderLayout is one horizontal filter row, picked by group.
        RecyclerView row = (RecyclerView) comics.selectHeaderLayout.getChildAt(group);
        row.scrollToPosition(choice);
        // The row is measured and laid out at its current size so the scrolled-to choice gets a
        // view holder; findViewHolderForAdapterPosition returns null for a position that is not
        // laid out.
        row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        row.findViewHolderForAdapterPosition(choice).itemView.performClick();
    }

    /** A filter choice and the order toggle change the list the server returns. */
    @Test
    public void filterChoiceAndOrderChangeTheList() throws Exception {
        assertEquals(Arrays.asList(false, "101", "102", "104", "103"), shown()); // newest update first
        choose(0, 1); // 热血
        waitFor(() -> shown().equals(Arrays.asList(false, "101")));
        assertEquals("热血", comics.textTogether.getText().toString());
        choose(0, 0); // 全部
        // Going back to all gives the flag row plus four works, 5 rows in all.
        waitFor(() -> shown().size() == 5);

        MainTabs.row(comics.mXRecyclerView, 0).findViewById(R.id.find_subcribe_linear).performClick();
        waitFor(() -> shown().equals(Arrays.asList(true, "101", "102", "103", "104"))); // most subscribed first
        // The most recent list request asked for order=fav_num.
        assertTrue(server.lastRequest("client/comic/lst").url.contains("order=fav_num"));
    }

    /** Nothing found shows the inline empty row; a failed load shows the retry row, whose tap loads again. */
    @Test
    public void emptyAndFailedLoadsShowInlineRows() throws Exception {
        choose(0, 5); // 悬疑
        waitFor(() -> shown().equals(Arrays.asList(false, "103")));
        choose(1, 2); // 日本: none
        // After the flag row, 0 is the empty row: no comic matches both filters.
        waitFor(() -> shown().equals(Arrays.asList(false, 0)));
        View empty = MainTabs.row(comics.mXRecyclerView, 1);
        assertEquals(comics.getString(R.string.find_list_empty),
                ((TextView) empty.findViewById(R.id.textEmpty)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline: a list never loaded before cannot come from the cache
        choose(1, 3); // 韩国
        // 1 is the retry row shown when the load fails.
        waitFor(() -> shown().equals(Arrays.asList(false, 1)));
        shadowOf(cm).setActiveNetworkInfo(online);
        View retry = MainTabs.row(comics.mXRecyclerView, 1).findViewById(R.id.btnRetry);
        assertTrue(retry.isShown());
        retry.performClick();
        // The tap swaps in the loading row at once, before any reply arrives.
        assertEquals(Arrays.asList(false, 2), shown()); // loading
        waitFor(() -> shown().equals(Arrays.asList(false, 0)));
        // The retry asks again with the chosen area, area_id=3.
        assertTrue(server.lastRequest("client/comic/lst").url.contains("area_id=3"));
    }

    /** One second after a login the list loads again, now with the user's subscriptions marked. */
    @Test
    public void reloadsAfterLogin() throws Exception {
        // row103 is the list position of work 103, so row() reads that work's view before and
        // after login.
        int row103 = shown().indexOf("103");
        assertFalse(MainTabs.row(comics.mXRecyclerView, row103).findViewById(R.id.imgSubScriber).isSelected());
        TestServer.login("13800000003"); // subscribed to comic 103
        RxBus.get().post("LOGIN", 0);
        // The reload comes one second after LOGIN, so that much idle time passes before waiting
        // for the mark.
        MainTabs.idleFor(1000);
        waitFor(() -> MainTabs.row(comics.mXRecyclerView, row103).findViewById(R.id.imgSubScriber).isSelected());
    }

    /** A subscription changed on another page (e.g. the detail page) shows in the list. */
    @Test
    public void favouriteChangedElsewhereShows() throws Exception {
        int row102 = shown().indexOf("102");
        assertFalse(MainTabs.row(comics.mXRecyclerView, row102).findViewById(R.id.imgSubScriber).isSelected());
        // The add event carries a fifth argument that the removal event below passes as null.
        RxBus.get().post("favorite", new FavChangeEvent("DetailActivity", WorkFavHelper.TAG_ADD_FAV, "102", "comic", "55"));
        MainTabs.idle();
        // The mark is checked right after idle, without waiting on any request.
        assertTrue(MainTabs.row(comics.mXRecyclerView, row102).findViewById(R.id.imgSubScriber).isSelected());
        RxBus.get().post("favorite", new FavChangeEvent("DetailActivity", WorkFavHelper.TAG_REM_FAV, "102", "comic", null));
        MainTabs.idle();
        assertFalse(MainTabs.row(comics.mXRecyclerView, row102).findViewById(R.id.imgSubScriber).isSelected());
    }
}
