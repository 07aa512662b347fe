package com.sina.app.comic.ui.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.info.NewsBean;
import com.sina.app.comic.ui.activity.CommentActivity;
import com.sina.app.comic.ui.activity.ImageActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.RelatedActivity;
import com.sina.app.comic.ui.fragment.MainTabs;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FeedNewsFactoryTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The row of a news item of the feed tab, scrolled into sight. */
    public static View newsRow(MainActivity main, String newsId) throws InterruptedException {
        XRecyclerView list = MainTabs.feedList(main);
        for (int i = 0; i < MainTabs.rows(list).size(); i++) {
            Object row = MainTabs.rows(list).get(i);
            if (row instanceof NewsBean && newsId.equals(((NewsBean) row).news_id)) {
                return MainTabs.row(list, i);
            }
        }
        throw new AssertionError("news " + newsId + " not in the feed");
    }

    /** A news row opens its comments, its related works and its images; a sent comment raises its count, and
     *  no other row's; a row shown again for news without images shows none. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so that a cut line shows
    public void newsRowOpensCommentsRelatedWorksAndImages() throws Exception {
        TestServer.fresh();
        controller = MainTabs.start();
        MainActivity main = controller.get();
        View row = newsRow(main, "1"); // two images, three related works, one comment
        assertEquals("来自: 漫画快讯", ((TextView) row.findViewById(R.id.textFrom)).getText().toString());
        TextView text = row.findViewById(R.id.textTitle); // the whole news text, its link included
        assertTrue(text.getLineCount() > 1);
        TextView comments = row.findViewById(R.id.textComment);
        assertEquals("1", comments.getText().toString());
        TextView otherComments = newsRow(main, "2").findViewById(R.id.textComment);
        String otherCount = otherComments.getText().toString();
        otherComments.performClick(); // its comment screen has not answered yet
        int otherPosition = shadowOf(main).getNextStartedActivity().getIntExtra("position", -1);

        comments.performClick();
        comments.performClick(); // a second tap before the screen shows
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("id"));
        Bundle sent = new Bundle(); // what the comment screen posts when it closes after two comments
        sent.putInt("position", intent.getIntExtra("position", -1));
        sent.putInt("num", 2);
        RxBus.get().post("COMMENT_SUCCESS", sent);
        MainTabs.idle();
        assertEquals("3", comments.getText().toString());
        assertEquals(otherCount, otherComments.getText().toString());
        sent.putInt("position", otherPosition);
        sent.putInt("num", 0); // the other screen closes without a comment
        RxBus.get().post("COMMENT_SUCCESS", sent);

        row.findViewById(R.id.textRelatedWorks).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RelatedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("newsid"));

        ViewGroup grid = row.findViewById(R.id.nineGridView);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.imgPoster).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(2, intent.getStringArrayExtra("imgArray").length);
        assertArrayEquals(((NewsBean) MainTabs.rows(MainTabs.feedList(main)).stream()
                .filter(r -> r instanceof NewsBean && "1".equals(((NewsBean) r).news_id)).findFirst().get()).imgArray,
                intent.getStringArrayExtra("imgArray"));

        newsRow(main, "4");
        View retweet = newsRow(main, "3"); // a retweet without images, in a row that showed images before
        assertEquals(View.VISIBLE, retweet.findViewById(R.id.textDesc).getVisibility());
        assertEquals(0, ((ViewGroup) retweet.findViewById(R.id.nineGridView)).getChildCount());
    }
}
