/*
 * Checks WorkChapterBean.read along two paths. A logged-in tap on a chapter of the work page opens
 * ComicReaderActivity and records the read on the server. A direct call with a chapter that lacks
 * a url only shows a toast. DetailScreens provides the calling activity, navigation and polling,
 * and resets and closes screens around each test.
 */
package com.sina.app.comic.net.bean.work;

import static com.sina.app.comic.ui.DetailScreens.caller;
import static com.sina.app.comic.ui.DetailScreens.closeAll;
import static com.sina.app.comic.ui.DetailScreens.follow;
import static com.sina.app.comic.ui.DetailScreens.fresh;
import static com.sina.app.comic.ui.DetailScreens.tap;
import static com.sina.app.comic.ui.DetailScreens.text;
import static com.sina.app.comic.ui.DetailScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.net.bean.HistoryInfoBean;
import com.sina.app.comic.net.bean.MyHistoryListBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.ui.activity.ComicReaderActivity;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WorkChapterBean.read, as a chapter tap on the work page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WorkChapterBeanTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Logged in: a 微漫画 chapter opens the built-in reader, and the read goes to the account (read_sync), not to ReadModel. */
    @Test
    public void loggedInReadOpensReaderAndIsSynced() throws Exception {
        TestServer.login("13800000003");
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, "comic", "101");
        final DetailActivity detail = follow(list, DetailActivity.class);
        final View page = detail.getWindow().getDecorView();
        // The chapter list fills in after the work loads, so the test waits for the row labeled
        // "第13话" before tapping it.
        waitFor(() -> text(page, "第13话") != null);
        tap(page, "第13话");

        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The chapter reaches the reader as a Serializable extra named "chapter" and must be the
        // tapped row.
        assertEquals("10111013", ((WorkChapterBean) reader.getSerializableExtra("chapter")).chapter_id);
        // The server's history for the account is polled until work 101 shows chapter 10111013 as
        // last read, since the sync completes after the tap returns.
        waitFor(() -> {
            MyHistoryListBean read = Http.getService().requestMyHistory("comic", 1)
                    .compose(ErrorTransformer.<MyHistoryListBean>getInstance()).toBlocking().first();
            for (HistoryInfoBean h : read.mHistories) {
                if (h.work_id.equals("101") && h.last_chapter_id.equals("10111013")) {
                    return true;
                }
            }
            return false;
        });
        // With a login, nothing is written to the local guest history.
        assertTrue(ReadModel.listHistory("comic").isEmpty());
    }

    /** A chapter without a web address only says so: nothing opens, nothing is recorded. */
    @Test
    public void chapterWithoutUrlOnlyToasts() throws Exception {
        Activity list = caller();
        // The bean carries ids but no url, which is the case under test.
        WorkChapterBean chapter = new WorkChapterBean();
        chapter.work_type = "comic";
        chapter.work_id = "101";
        chapter.chapter_id = "10111013";
        WorkInfoBean work = new WorkInfoBean();
        work.type = "comic";
        work.id = "101";
        chapter.read(list, work);
        assertEquals(list.getString(R.string.chapter_no_url), ShadowToast.getTextOfLatestToast());
        // No activity was started and no local history row was written.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(ReadModel.listHistory("comic").isEmpty());
    }
}
