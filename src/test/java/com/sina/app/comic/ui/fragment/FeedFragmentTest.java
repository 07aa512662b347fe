/*
 * Tests the main screen's feed tab. It covers the header popup that switches between the public
 * and private feeds, the login gate and the fallback on logout, the empty private feed, paging and
 * refresh with the new-item notice, and the banner row. setUp runs fresh() on TestServer, starts
 * MainActivity and waits until the FeedChildFragment's list has an adapter. Each test then reaches
 * that list through child(), and uses the StubServer handle to move the server's clock with
 * advance or to read registration codes.
 */
package com.sina.app.comic.ui.fragment;

import static com.sina.app.comic.ui.fragment.MainTabs.fragment;
import static com.sina.app.comic.ui.fragment.MainTabs.rows;
import static com.sina.app.comic.ui.fragment.MainTabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.info.NewsBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.SearchActivity;
import com.sina.app.comic.utils.Md5Utils;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        controller = MainTabs.start();
        main = controller.get();
        // Each test starts with the child fragment present and its list bound to an adapter.
        waitFor(() -> child() != null && child().mXRecyclerView.getAdapter() != null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Looked up on each call rather than stored, returning whichever FeedChildFragment the
     * fragment manager holds at that moment.
     */
    private FeedChildFragment child() {
        return fragment(main.getSupportFragmentManager().getFragments(), FeedChildFragment.class);
    }

    /**
     * True when the list holds a NewsBean whose news_id is 8; rows of other types are skipped.
     */
    private static boolean hasNews8(FeedChildFragment child) {
        for (Object row : rows(child.mXRecyclerView)) {
            if (row instanceof NewsBean && "8".equals(((NewsBean) row).news_id)) {
                return true;
            }
        }
        return false;
    }

    /** The header switches to the private feed; a guest is sent to log in first; logging out falls back. */
    @Test
    public void privateFeedNeedsLoginAndFallsBackOnLogout() throws Exception {
        FeedFragment feed = fragment(main.getSupportFragmentManager().getFragments(), FeedFragment.class);
        feed.mLlHeadSelect.performClick();
        // privateInfo is inside the popup opened by the header click, reached as the application's
        // latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.privateInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog starts LoginActivity for a result, with type FINISH.
        dialog.findViewById(R.id.textOk).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FINISH", login.getStringExtra("type"));

        TestServer.login("13800000003"); // subscribed to comic 103 and anime 203
        // Returning RESULT_OK for the login request is what switches the fragment to the private
        // feed.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(() -> child().isPrivate && child().mXRecyclerView.getAdapter() != null);
        assertEquals("私人订阅", feed.mTextHeadSelect.getText().toString());
        Set<String> ids = new HashSet<>();
        for (Object row : rows(child().mXRecyclerView)) {
            // Works are keyed by id and news by a news prefix, so ids of the two kinds cannot
            // collide; the expected set is the two subscribed works plus news 3.
            ids.add(row instanceof WorkInfoBean ? ((WorkInfoBean) row).id : "news" + ((NewsBean) row).news_id);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("103", "203", "news3")), ids);

        // logout happens on the account page, while the main screen is stopped
        controller.pause().stop();
        // Clearing UserInfo before posting LOGIN makes the event report a logout.
        UserInfo.clear();
        RxBus.get().post("LOGIN", 0);
        MainTabs.idle();
        // The event is posted while the activity is stopped, and the fallback is checked only
        // after restart and resume.
        controller.restart().resume();
        MainTabs.idle();
        assertFalse(child().isPrivate);
        assertEquals("全部资讯", feed.mTextHeadSelect.getText().toString());

        // The search item is driven through onOptionsItemSelected with a RoboMenuItem.
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A private feed with nothing in it shows the inline empty row and no banner. */
    @Test
    public void emptyPrivateFeedShowsEmptyRow() throws Exception {
        String tel = "13900000009"; // a new account: no subscriptions
        // Registers a new account: request a code, read it back from the stub server, register
        // with the MD5 of the password, then log in.
        Http.getService().requestVerityNumber(tel, "reg").toBlocking().first();
        Http.getService().requestRegister(server.lastCode(tel, "reg"), tel, Md5Utils.md5("123456")).toBlocking().first();
        TestServer.login(tel);
        FeedFragment feed = fragment(main.getSupportFragmentManager().getFragments(), FeedFragment.class);
        feed.mLlHeadSelect.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.privateInfo).performClick();
        waitFor(() -> child().isPrivate && child().mXRecyclerView.getAdapter() != null);
        FeedChildFragment child = child();
        // The only row is the Integer 0, which renders as the inline empty row read below.
        assertEquals(java.util.Collections.singletonList(0), rows(child.mXRecyclerView));
        View empty = MainTabs.row(child.mXRecyclerView, 0);
        assertEquals(child.getString(R.string.info_private_empty),
                ((android.widget.TextView) empty.findViewById(R.id.textEmpty)).getText().toString());
        MainTabs.idle();
        View banner = child.mXRecyclerView.findViewById(R.id.banner_client);
        // The test passes whether the banner is absent or merely not shown.
        assertTrue(banner == null || !banner.isShown());
    }

    /** Pages after the first keep the first page's req_time; a refresh shows "N new items" for 3 s. */
    @Test
    public void pagingKeepsReqTimeAndRefreshShowsNewItems() throws Exception {
        FeedChildFragment child = child();
        assertEquals(10, rows(child.mXRecyclerView).size());
        server.advance(1200); // news 8 and new chapters come out

        // Scrolling far past the end of the 10-row first page triggers load more.
        child.mXRecyclerView.scrollBy(0, 100000); // to the end: load more
        waitFor(() -> rows(child.mXRecyclerView).size() > 10);
        List<?> rows = rows(child.mXRecyclerView);
        Set<Object> keys = new HashSet<>();
        for (Object row : rows) {
            keys.add(row instanceof WorkInfoBean ? ((WorkInfoBean) row).getUniqueKey() : ((NewsBean) row).news_id);
        }
        // Page 2 adds 7 rows, making 17. Having 17 distinct keys shows that no row repeats, and
        // the absence of news 8 shows page 2 was bounded by page 1's req_time, not by the moved
        // clock.
        assertEquals(17, rows.size());
        assertEquals("no row twice, nothing newer than page 1", 17, keys.size());
        assertFalse(keys.contains("8"));
        // Loading more does not show the new-item notice.
        assertFalse(child.mRelNews.isShown());

        child.mXRecyclerView.refresh();
        waitFor(() -> hasNews8(child));
        // A refresh replaces the list with a new first page of 10 that now includes news 8, and it
        // reports 1 new item.
        assertEquals(10, rows(child.mXRecyclerView).size());
        assertEquals(View.VISIBLE, child.mRelNews.getVisibility());
        assertEquals("更新了1条资讯", child.mTextNews.getText().toString());
        // After 3000 ms of idle time the notice is gone.
        MainTabs.idleFor(3000);
        assertEquals(View.GONE, child.mRelNews.getVisibility());
    }

    /** The banner's tap goes through the router (click_type 5: the work); close hides it for the session. */
    @Test
    public void bannerTapOpensItsTargetAndCloseHidesIt() throws Exception {
        FeedChildFragment child = child();
        waitFor(() -> child.mXRecyclerView.findViewById(R.id.flyBanner) != null);
        View bannerRow = child.mXRecyclerView.findViewById(R.id.banner_client);
        ViewPager pager = (ViewPager) ((ViewGroup) bannerRow.findViewById(R.id.flyBanner)).getChildAt(0);
        // The page on screen is the child whose left edge equals the pager's scroll offset, and
        // only that child is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick(); // the page on screen: the first banner
            }
        }
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("comic", detail.getStringExtra("type"));
        // The first banner opens comic 101's detail page, carried in the type and id extras.
        assertEquals("101", detail.getStringExtra("id"));

        bannerRow.findViewById(R.id.imgCloseBill).performClick();
        assertEquals(View.GONE, bannerRow.getVisibility());
        // Hiding the banner is not enough; the header row around it must also shrink to zero
        // height.
        waitFor(() -> ((View) bannerRow.getParent()).getHeight() == 0); // the header row gives its space back
        server.advance(1200);
        child.mXRecyclerView.refresh();
        waitFor(() -> hasNews8(child));
        // After a refresh that brings new data, the closed banner is still hidden.
        assertEquals(View.GONE, bannerRow.getVisibility());
        assertFalse(main.autoLoad);
    }
}
