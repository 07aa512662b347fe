/*
 * Checks the comments tab of comic 101's detail page: the hot and newest group headers and their
 * icons, the comment count in the tab strip, and loading the second page on scroll. The test first
 * posts 12 comments as a logged-in user, making 15 in all. The first load therefore holds 10 of
 * the newest comments, and scrolling to the end brings the other 5.
 */
package com.sina.app.comic.ui.fragment;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comments tab of the work page: hot and newest groups, paging, tab count. */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentFragmentTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @Test
    public void hotAndNewestGroupsWithPaging() throws Exception {
        // 3 seed comments on comic 101 (the first liked 3 times: hot) + 12 more = 2 pages of 10
        TestServer.login("13800000006");
        for (int i = 1; i <= 12; i++) {
            // Each post blocks until the server answers, so all 12 exist before the page opens.
            Http.getService().requestCommentSend("comic", "101", "评论" + i)
                    .compose(ErrorTransformer.<ObjectBean>getInstance()).toBlocking().first();
        }
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, "comic", "101");
        final DetailActivity detail = follow(list, DetailActivity.class);
        final DetailCommentFragment tab = (DetailCommentFragment) detail.getFragment(1);
        // A page holds 10 newest comments; the hot group is kept apart and holds only the seed
        // comment liked 3 times.
        waitFor(() -> tab.newComments.size() == 10);
        assertEquals(1, tab.hotComments.size());
        assertEquals("这一话太燃了！", tab.hotComments.get(0).content);
        View hot = (View) text(tab.recyclerView, "热门评论").getParent();
        // Each header's icon is identified by the resource id its drawable was created from.
        assertEquals(R.mipmap.icon_comment_group_fav, shadowOf(((ImageView) hot.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        View newest = (View) text(tab.recyclerView, "最新评论").getParent();
        assertEquals(R.mipmap.icon_comment_group_new, shadowOf(((ImageView) newest.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        // The tab strip shows the total: 3 seed comments plus 12 posted gives 15.
        assertNotNull(text(detail.findViewById(R.id.tab_layout), "15"));
        // scrolling to the end loads page 2 under the same groups
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.scrollView)).setCurrentItem(1);
        idle();
        tab.recyclerView.smoothScrollToPosition(tab.recyclerView.getAdapter().getItemCount() - 1);
        waitFor(() -> tab.newComments.size() == 15);
        assertEquals(1, tab.hotComments.size());
        // The newest list runs newest first, so after page 2 the oldest seed comment, which is
        // also the hot one, sits last at index 14 of 15.
        assertEquals("这一话太燃了！", tab.newComments.get(14).content);
    }
}
