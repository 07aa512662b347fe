/*
 * Opens comic 103's detail page and checks that its news tab, the fragment at index 2, lists two
 * news titles and that the tab strip shows the count 1.
 */
package com.sina.app.comic.ui.fragment;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.sina.app.comic.ui.activity.DetailActivity;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news tab of the work page. */
@RunWith(RobolectricTestRunner.class)
public class DetailNewsFragmentTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @Test
    public void listsTheWorksNewsWithTabCount() throws Exception {
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, "comic", "103");
        final DetailActivity detail = follow(list, DetailActivity.class);
        final DetailNewsFragment tab = (DetailNewsFragment) detail.getFragment(2);
        // recyclerView is tested for null first, since the tab may not have built its view yet;
        // the wait ends once the first title is shown.
        waitFor(() -> tab.recyclerView != null && text(tab.recyclerView, "本周推理向作品推荐") != null);
        assertNotNull(text(tab.recyclerView, "雾都奇谭第五集的伏笔"));
        assertNotNull(text(detail.findViewById(R.id.tab_layout), "1"));
    }
}
