/*
 * Drives the favourite heart on the main comic list through three cases: a guest add and remove, a
 * logged-in add and remove checked by reloading the list, and the guest limit. setUp starts
 * MainActivity through MainTabs, takes the first tab's list and registers this test on RxBus, so
 * onFavorite collects every "favorite" event. tearDown unregisters and then takes the activity
 * down in lifecycle order. Assertions combine the server's last request bodies, the fav ids
 * ReadModel stores and the heart's selected state.
 */
package com.sina.app.comic.net.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.fragment.MainTabs;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkFavHelperTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private XRecyclerView comics;
    /**
     * Events are kept in the order they were posted, so index 0 is the add and index 1 the
     * removal.
     */
    private final List<FavChangeEvent> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        controller = MainTabs.start();
        comics = MainTabs.findList(controller.get(), 0);
        RxBus.get().register(this);
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(this);
        controller.pause().stop().destroy();
    }

    /**
     * RxBus calls this for each event posted under the "favorite" tag, the channel WorkFavHelper
     * uses to notify other lists.
     */
    @Subscribe(tags = {@Tag("favorite")})
    public void onFavorite(FavChangeEvent event) {
        posted.add(event);
    }

    /** The heart of comic 101 (second row of the comic list, after the order toggle). */
    private View heart() {
        // Row 0 is the order toggle, so row 1 must be comic 101, or the heart would belong to
        // another work.
        assertEquals("101", ((WorkInfoBean) MainTabs.rows(comics).get(1)).id);
        return MainTabs.row(comics, 1).findViewById(R.id.imgSubScriber);
    }

    /** A guest subscribes and unsubscribes from the list: server, local table and heart follow. */
    @Test
    public void guestAddsAndRemovesAFavourite() throws Exception {
        heart().performClick();
        // The first tap also shows a tip in a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()); // the heart tip
        MainTabs.waitFor(() -> heart().isSelected());
        // ReadModel keys a guest favourite by type plus id; an empty string means there is none.
        String favId = ReadModel.getFavId("comic101");
        assertFalse(favId.isEmpty());
        assertTrue(server.lastRequest("client/fav/nologin_fav").body.contains("object_id=101"));

        heart().performClick();
        MainTabs.waitFor(() -> !heart().isSelected());
        assertEquals("", ReadModel.getFavId("comic101"));
        // The removal request sends the fav id stored on add, not the work id.
        assertTrue(server.lastRequest("client/fav/nologin_fav_del").body.contains("object_ids=" + favId));
        assertEquals(2, posted.size()); // each change told to the other lists
        assertEquals(WorkFavHelper.TAG_ADD_FAV, posted.get(0).mTag);
        assertEquals(WorkFavHelper.TAG_REM_FAV, posted.get(1).mTag);
    }

    /** Logged in, the favourite is the account's: a reload of the list shows it, and after removal not. */
    @Test
    public void userFavouriteIsKeptByTheServer() throws Exception {
        TestServer.login("13800000005");
        heart().performClick();
        MainTabs.waitFor(() -> heart().isSelected());
        assertTrue(server.lastRequest("client/fav/login_fav").body.contains("object_id=101"));
        // A logged-in favourite is left out of the local guest table.
        assertEquals("not kept as a guest's", "", ReadModel.getFavId("comic101"));
        reload();
        assertTrue(heart().isSelected());

        heart().performClick();
        MainTabs.waitFor(() -> !heart().isSelected());
        // posted.get(0) is the add event, and its fav id is what the delete request must carry.
        assertTrue(server.lastRequest("client/fav/fav_del").body.contains("fav_ids=" + posted.get(0).mFavId));
        reload();
        assertFalse(heart().isSelected());
    }

    /** Pull to refresh, until the list holds the server's new answer. */
    private void reload() throws InterruptedException {
        // The old row object is held so the list counts as reloaded once row 1 is a different
        // instance, even though it describes the same work.
        Object before = MainTabs.rows(comics).get(1);
        comics.refresh();
        MainTabs.waitFor(() -> MainTabs.rows(comics).get(1) != before);
    }

    /** A guest with 100 favourites gets the login dialog instead of a request. */
    @Test
    public void guestOverTheLimitIsAskedToLogIn() throws Exception {
        // 100 keys fill the guest cache to the limit; works 9000 to 9099 are not in the list, so
        // they cannot clash with comic 101.
        for (int i = 0; i < 100; i++) {
            VdmApplication.instance.stringCache.add("comic" + (9000 + i));
        }
        heart().performClick();
        MainTabs.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Entry 3 of login_dialog_reasons is the message expected for this limit.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.login_dialog_reasons)[3],
                ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());
        // No guest add request reached the server, and the heart stays off.
        assertNull(server.lastRequest("client/fav/nologin_fav"));
        assertFalse(heart().isSelected());
    }
}
