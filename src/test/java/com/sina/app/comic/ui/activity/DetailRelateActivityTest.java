package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sina.app.comic.db.bean.ReadModel;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Related works by type, opened from the author line of the work page. */
@RunWith(RobolectricTestRunner.class)
public class DetailRelateActivityTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /** The count shown next to a tab title. */
    private static String count(View tabs, String title) {
        return ((TextView) ((View) text(tabs, title).getParent()).findViewById(R.id.text2)).getText().toString();
    }

    /** The subscribe button of the shown row with that title. */
    private static View subscribeButton(View list, String title) {
        View row = text(list, title);
        while (row.findViewById(R.id.imgSubScriber) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.imgSubScriber);
    }

    @Test
    public void tabsWithCountsAndSubscribe() throws Exception {
        DetailActivity detail = DetailActivityTest.open("comic", "101");
        detail.mTextAuthor.performClick();
        DetailRelateActivity related = follow(detail, DetailRelateActivity.class);
        final View tabs = related.findViewById(R.id.tablayout);
        // comic 101 (热血, 青木岚): no other comic, anime 201 and novel 301
        final View pager = related.findViewById(R.id.viewPager);
        waitFor(() -> "1".equals(count(tabs, "动画")) && "1".equals(count(tabs, "小说"))
                && text(pager, "暂无相关作品") != null);
        assertEquals("", count(tabs, "漫画"));
        ((ViewPager) pager).setCurrentItem(1);
        idle();
        subscribeButton(pager, "星海少年 动画版").performClick();
        waitFor(() -> subscribeButton(pager, "星海少年 动画版").isSelected());
        assertNotNull(ReadModel.findByWorkId("201", "anime"));
        // the work page underneath (comic 101) keeps its own state
        assertFalse(detail.mImgSub.isSelected());
    }
}
