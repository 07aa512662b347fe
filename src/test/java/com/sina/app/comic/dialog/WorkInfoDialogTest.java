/*
 * Opens the work page through DetailScreens, taps its intro line and reads the WorkInfoDialog's
 * rows as text. The checks cover which labeled rows appear for a comic, an anime and a novel.
 * setUp and tearDown reset and close the DetailScreens state around each test.
 */
package com.sina.app.comic.dialog;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.sina.app.comic.ui.activity.DetailActivity;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The information sheet, opened from the intro line of the work page. */
@RunWith(RobolectricTestRunner.class)
public class WorkInfoDialogTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * The test waits for detail to be filled because the intro line only opens the sheet once the
     * work has loaded. The sheet is found by its fragment tag, and its decor view is returned for
     * text lookups.
     */
    private static View openSheet(String type, String id) throws Exception {
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, type, id);
        final DetailActivity detail = follow(list, DetailActivity.class);
        waitFor(() -> detail.detail != null);
        detail.findViewById(R.id.textAbout).performClick();
        idle();
        WorkInfoDialog sheet = (WorkInfoDialog) detail.getSupportFragmentManager().findFragmentByTag("WorkInfoDialog");
        return sheet.getDialog().getWindow().getDecorView();
    }

    @Test
    public void showsTheWorksInformation() throws Exception {
        View sheet = openSheet("comic", "101");
        for (String row : new String[]{"类型：漫画", "状态：连载中", "名称：星海少年", "别名：Star Sea Boy", "作者：青木岚",
                "题材：热血", "受众：少年", "地区：大陆", "简介：少年阿远驾驶旧飞船"}) {
            assertNotNull(row, text(sheet, row));
        }
        // A comic has no episode row, so the "集数" label must be absent.
        assertNull(text(sheet, "集数"));
        sheet.findViewById(R.id.imgCancle).performClick();
        idle();
        // Tapping the close image dismisses the sheet, so its view is no longer shown.
        assertFalse(sheet.isShown());
    }

    @Test
    public void animeAndNovelRows() throws Exception {
        // authors by role (AuthorBean): 2 = original author; 6 = illustrator, shown for novels; episodes for anime
        View anime = openSheet("anime", "201");
        assertNotNull(text(anime, "集数：每周六更新"));
        assertNotNull(text(anime, "原作：青木岚"));
        View novel = openSheet("novel", "301");
        assertNotNull(text(novel, "插画师：小林"));
        assertNull(text(novel, "集数"));
    }
}
