/*
 * Exercises the details tab of comic 101's detail page: the source buttons and their chapter grid,
 * the order toggle, the full chapter list, and opening chapters in the built-in reader or through
 * an outside VIEW intent. It also covers the related work, subscriber avatars and the report link.
 * The test ends by passing a pared-down DetailBean to setData and then the full one again,
 * checking that sections hide and then reappear. Started intents are taken from the activity's
 * shadow one at a time, mostly through next().
 */
package com.sina.app.comic.ui.fragment;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.DetailBean;
import com.sina.app.comic.ui.activity.ChapterListActivity;
import com.sina.app.comic.ui.activity.ComicReaderActivity;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.DetailRelateActivity;
import com.sina.app.comic.ui.activity.FeedbackActivity;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.view.StateButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The details tab of the work page. */
@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * Names the next started activity by class; for an intent with no component it gives the
     * action, a space and the data string, e.g. the VIEW action followed by a web address. Returns
     * null when nothing was started.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getClassName();
    }

    @Test
    public void sourcesChaptersRelatedSubscribersReport() throws Exception {
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, "comic", "101");
        final DetailActivity detail = follow(list, DetailActivity.class);
        final DetailFragment tab = (DetailFragment) detail.getFragment(0);
        // Waits until both sources of comic 101 exist as children of sourceGroup before anything
        // is tapped.
        waitFor(() -> tab.sourceGroup != null && tab.sourceGroup.getChildCount() == 2);
        View root = tab.detailView;
        View grid = root.findViewById(com.vdm.app.comic.R.id.recyclerViewVersion);
        // one StateButton per source, the first one current; its chapter grid newest first
        assertTrue(tab.sourceGroup.getChildAt(0) instanceof StateButton);
        assertTrue(tab.sourceGroup.getChildAt(0).isSelected());
        assertNotNull(text(grid, "第14话"));
        // order toggle
        tap(grid, "倒序");
        assertNotNull(text(grid, "第1话"));
        assertNull(text(grid, "第14话"));
        // "more" opens the current source's full chapter list; a chapter of 微漫画 opens the built-in reader
        tap(root, "查看全部章节");
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChapterListActivity.class.getName(), more.getComponent().getClassName());
        // The full list is opened with the first source's id, 1011.
        assertEquals("1011", more.getStringExtra("sourceId"));
        tap(grid, "第2话");
        assertEquals(ComicReaderActivity.class.getName(), next(detail));
        // the page now offers "continue reading"
        assertEquals(View.VISIBLE, detail.findViewById(com.vdm.app.comic.R.id.textContinue).getVisibility());
        // the second source (漫游站, 10 chapters: no "more"); its chapters open outside the app
        tap(tab.sourceGroup, "漫游站");
        assertTrue(tab.sourceGroup.getChildAt(1).isSelected());
        assertEquals(View.GONE, tab.moreButton.getVisibility());
        tap(grid, "第10话");
        // Chapters of this source open as an ACTION_VIEW intent on a local address.
        assertTrue(next(detail).startsWith(Intent.ACTION_VIEW + " http://127.0.0.1:"));
        // related works, subscribers, report
        tap(root, "星海少年 动画版");
        Intent related = shadowOf(detail).getNextStartedActivity();
        assertEquals("anime", related.getStringExtra("type"));
        assertEquals("201", related.getStringExtra("id"));
        tab.subImagesGroup.getChildAt(0).performClick();
        assertEquals(PersonalHomepageActivity.class.getName(), next(detail));
        // Slot 3 of the subscriber row is INVISIBLE rather than GONE, so it keeps its place in the
        // row.
        assertEquals(View.INVISIBLE, tab.subImagesGroup.getChildAt(3).getVisibility());
        tab.reportView.performClick();
        assertEquals(FeedbackActivity.class.getName(), next(detail));
        // a reload without related works and with one subscriber hides what it lacks; the next full one shows it again
        DetailBean full = detail.detail;
        // bare shares the work info but has no related works and only the first subscriber.
        DetailBean bare = new DetailBean();
        bare.mInfo = full.mInfo;
        bare.mFavList.add(full.mFavList.get(0));
        tab.setData(bare);
        assertEquals(View.GONE, tab.relatedGroup.getVisibility());
        tab.setData(full);
        assertEquals(View.VISIBLE, tab.relatedGroup.getVisibility());
        // After the full data comes back, the last subscriber's slot is visible again, so slots
        // hidden by the bare reload are restored.
        assertEquals(View.VISIBLE, tab.subImagesGroup.getChildAt(full.mFavList.size() - 1).getVisibility());
    }
}
