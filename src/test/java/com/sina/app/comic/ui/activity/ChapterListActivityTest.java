/*
 * Drives the work page under Robolectric into the full chapter list and checks two things: that
 * the list holds every chapter with a total, and that reading state shows there as the selected
 * row, whether it was set by a tap on the work page or on the list itself. Each test starts from
 * fresh() and ends with closeAll(), both shared detail-screen helpers.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.fragment.DetailFragment;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full chapter list, opened from the details tab's "more". */
@RunWith(RobolectricTestRunner.class)
public class ChapterListActivityTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @Test
    public void listsAllChaptersAndFollowsHistory() throws Exception {
        final DetailActivity detail = DetailActivityTest.open("comic", "101");
        final DetailFragment tab = (DetailFragment) detail.getFragment(0);
        // The tap has to wait until the details tab shows the link text, which needs the work to
        // have loaded.
        waitFor(() -> text(tab.getView(), "查看全部章节") != null);
        tap(tab.getView(), "查看全部章节");
        ChapterListActivity chapters = follow(detail, ChapterListActivity.class);
        final View list = chapters.findViewById(R.id.recyclerView);
        waitFor(() -> text(list, "第1话") != null);
        // The total and the last chapter are both checked, so the list is known to hold all 14
        // entries and not just the first few.
        assertNotNull(text(list, "共14话"));
        assertNotNull(text(list, "第14话"));
        // a chapter read from the work page is marked here too
        tap(tab.getView(), "第12话");
        assertTrue(text(list, "第12话").isSelected());
        assertFalse(text(list, "第14话").isSelected());
        // a chapter tapped here opens the reader
        tap(list, "第3话");
        assertEquals(ComicReaderActivity.class.getName(),
                shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
        assertTrue(text(list, "第3话").isSelected());
    }
}
