/*
 * Opens the work page under Robolectric the way the lists do and checks several behaviours. These
 * cover the header, the tab counts, the failure state, the subscribe and push toggles, reload
 * after login, and the analytics event on a page change. They also cover the collapsing header and
 * what reading on another work's page does to this one. open starts the page from a caller
 * activity, follows the started intent and waits for the detail field, and other tests reuse it.
 * Each test starts with fresh() and ends with closeAll().
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.view.EmptyLayoutView;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The work page as the lists open it (DetailActivity.startByTypeAndId). */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * Waiting on the detail field means the work has been received, not that the tabs have filled.
     */
    static DetailActivity open(String type, String id) throws Exception {
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, type, id);
        final DetailActivity detail = follow(list, DetailActivity.class);
        waitFor(() -> detail.detail != null);
        return detail;
    }

    @Test
    public void opensWithHeaderAndTabCounts() throws Exception {
        final DetailActivity detail = open("comic", "101");
        assertEquals("星海少年", detail.mTextTitle.getText().toString());
        assertEquals("青木岚", detail.mTextAuthor.getText().toString());
        assertEquals("1203", detail.mTextFavCount.getText().toString());
        assertTrue(detail.mTextAbout.getText().toString().startsWith("题材：热血 / 简介：少年阿远"));
        assertFalse(detail.mImgSub.isSelected());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.textContinue).getVisibility());
        // the comments tab counts the work's 3 comments, the news tab its 1 news item
        final View tabs = detail.findViewById(R.id.tab_layout);
        waitFor(() -> text(tabs, "3") != null && text(tabs, "1") != null);
        // the details tab got the work too
        assertNotNull(text(detail.findViewById(R.id.scrollView), "更新第14话"));
        // the page opens unscrolled: the header stands whole below the toolbar
        idle();
        assertEquals(0f, detail.findViewById(R.id.headerView).getTranslationY(), 0f);
    }

    /** The work can arrive before the page's first layout, when the pager does not exist yet: the tabs still fill. */
    @Test
    public void workArrivingBeforeFirstLayoutFillsTheTabs() throws Exception {
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, "comic", "101");
        // Only create runs here, so the work can arrive before start, resume and the first layout.
        ActivityController<DetailActivity> c =
                Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).create();
        try {
            waitFor(() -> c.get().detail != null);
            // The remaining lifecycle steps run once the work is in.
            c.start().postCreate(null).resume().visible();
            final View tabs = c.get().findViewById(R.id.tab_layout);
            waitFor(() -> text(tabs, "3") != null && text(tabs, "1") != null);
            assertNotNull(text(c.get().findViewById(R.id.scrollView), "更新第14话"));
        } finally {
            // Teardown sits in finally so a failed wait does not leave the half-built activity
            // alive.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void failedLoadShowsRetry() throws Exception {
        Activity list = caller();
        // Id 999 leads to the empty state, which has a retry button and a not-found message.
        DetailActivity.startByTypeAndId(list, "comic", "999");
        DetailActivity detail = follow(list, DetailActivity.class);
        final View retry = detail.findViewById(R.id.groupEmpty).findViewById(R.id.btnRetry);
        waitFor(() -> retry.isShown());
        assertNotNull(text(detail.findViewById(R.id.groupEmpty), "作品不存在"));
        // The comments tab is taken before close, because unregistering it afterwards is the
        // check.
        Object comments = detail.getFragment(1);
        close(detail);
        assertThrows(IllegalArgumentException.class, () -> RxBus.get().unregister(comments)); // the tab, never filled, left the bus
    }

    @Test
    public void subscribeAndPushToggles() throws Exception {
        DetailActivity detail = open("comic", "102");
        detail.mImgSub.performClick();
        waitFor(() -> detail.mImgSub.isSelected());
        assertEquals(View.VISIBLE, detail.mRadioPush.getVisibility());
        assertFalse(detail.mRadioPush.isSelected());
        detail.mRadioPush.performClick();
        waitFor(() -> detail.mRadioPush.isSelected());
        // Turning push on marks the stored reading record for this work as hot.
        assertTrue(ReadModel.findByWorkId("102", "comic").isHot);
        detail.mImgSub.performClick();
        waitFor(() -> !detail.mImgSub.isSelected());
        // Unsubscribing hides the push toggle again.
        assertEquals(View.INVISIBLE, detail.mRadioPush.getVisibility());
    }

    @Test
    public void reloadsAfterLoginAndContinuesReading() throws Exception {
        DetailActivity detail = open("comic", "101");
        TestServer.login("13800000001");
        // Posting LOGIN on the bus makes the open page reload as the signed-in user.
        RxBus.get().post("LOGIN", 0);
        // seed: user 1001 subscribed comic 101 with push updates on and read chapter 10
        waitFor(() -> detail.mImgSub.isSelected() && detail.mRadioPush.isSelected());
        View cont = detail.findViewById(R.id.textContinue);
        assertEquals(View.VISIBLE, cont.getVisibility());
        cont.performClick();
        idle();
        assertEquals(ComicReaderActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageChangeReachesOnPageSelected() throws Exception {
        DetailActivity detail = open("comic", "101");
        ((ViewPager) detail.findViewById(R.id.scrollView)).setCurrentItem(2);
        idle();
        // Selecting the third tab records an analytics event that carries the work's title.
        assertTrue(TCAgent.getEvents().contains("detail_6|星海少年"));
    }

    @Test
    public void collapsingHeaderFadesToolbarAndShowsCommentBar() throws Exception {
        DetailActivity detail = open("comic", "101");
        final com.sina.app.comic.ui.fragment.DetailCommentFragment comments =
                (com.sina.app.comic.ui.fragment.DetailCommentFragment) detail.getFragment(1);
        waitFor(() -> comments.newComments.size() == 3);
        ((ViewPager) detail.findViewById(R.id.scrollView)).setCurrentItem(1);
        idle();
        View bar = detail.findViewById(R.id.groupCommentSend);
        // On the comments tab, the send bar starts pushed down out of place.
        assertTrue(bar.getTranslationY() > 0);
        // Scrolling 5000 pixels, far more than the header's height, collapses it.
        comments.recyclerView.scrollBy(0, 5000);
        waitFor(() -> detail.isHeaderCollapsed() && bar.getTranslationY() == 0);
        // the toolbar fades in with the scroll (fully once the scroll passes 0.78 of the header width)
        assertTrue(detail.findViewById(R.id.toolbar).getBackground().getAlpha() > 100);
        comments.recyclerView.scrollBy(0, -5000);
        waitFor(() -> detail.getScrollY() == 0 && bar.getTranslationY() > 0);
        // Back at the top, the toolbar background is fully transparent again.
        assertEquals(0, detail.findViewById(R.id.toolbar).getBackground().getAlpha());
    }

    @Test
    public void anotherWorksReadingLeavesThisPage() throws Exception {
        DetailActivity comic = open("comic", "101");
        final com.sina.app.comic.ui.fragment.DetailFragment tab = (com.sina.app.comic.ui.fragment.DetailFragment) comic.getFragment(0);
        // Tapping the related anime opens a second work page above this one.
        tap(tab.getView(), "星海少年 动画版");
        final DetailActivity anime = follow(comic, DetailActivity.class);
        waitFor(() -> anime.detail != null && text(anime.getFragment(0).getView(), "第8集") != null);
        tap(anime.getFragment(0).getView(), "第8集");
        // Reading an episode there shows that page's continue prompt, while the comic page
        // underneath keeps its prompt hidden.
        assertEquals(View.VISIBLE, anime.findViewById(R.id.textContinue).getVisibility());
        assertEquals(View.INVISIBLE, comic.findViewById(R.id.textContinue).getVisibility());
    }
}
