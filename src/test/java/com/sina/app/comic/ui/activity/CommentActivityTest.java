/*
 * Checks a news item's comment screen: its list loads, a sent comment appears and clears the
 * input, and closing reports back over RxBus. Also checks that closing before the list arrives
 * leaves the app working. Results records the last bundle posted under the COMMENT_SUCCESS tag.
 * The server returned by fresh() is kept so a test can hold its lock.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sina.app.comic.TestServer;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comment list of a news item, opened from the item's comment button. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    /**
     * Registered only around close, so it captures the bundle posted as the screen goes away.
     */
    public static class Results {
        public Bundle last;

        @Subscribe(tags = {@Tag("COMMENT_SUCCESS")})
        public void onResult(Bundle b) {
            last = b;
        }
    }

    private StubServer server;

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = fresh();
    }

    @Test
    public void listsSendsReloadsAndReportsOnClose() throws Exception {
        // A user is logged in before the screen opens, so the send runs as that user.
        TestServer.login("13800000003");
        Activity feed = caller();
        // The last argument, 2, is the position echoed back in the result bundle.
        CommentActivity.launch(feed, "news", "1", 2);
        CommentActivity screen = follow(feed, CommentActivity.class);
        final View list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> text(list, "周六见！") != null);
        ((EditText) screen.findViewById(R.id.editComment)).setText("期待动画");
        tap(screen.findViewById(R.id.groupCommentSend), "发送");
        waitFor(() -> text(list, "期待动画") != null);
        assertNotNull(text(list, "周六见！"));
        assertEquals("", ((EditText) screen.findViewById(R.id.editComment)).getText().toString());
        Results results = new Results();
        // Registering just before close and unregistering right after keeps the subscriber from
        // catching posts from other tests.
        RxBus.get().register(results);
        close(screen);
        RxBus.get().unregister(results);
        // num of 1 matches the single comment sent in this test.
        assertEquals(2, results.last.getInt("position"));
        assertEquals(1, results.last.getInt("num"));
    }

    /** Leaving before the comments come: their late answer is dropped, and the app goes on. */
    @Test
    public void closedBeforeTheListArrives() throws Exception {
        // The test passes only when crashIn yields null for the whole block.
        assertNull(crashIn(() -> {
            Activity feed = caller();
            CommentActivity.launch(feed, "news", "1", 2);
            synchronized (server) { // the server answers once the screen is gone
                close(follow(feed, CommentActivity.class));
            }
            // A second launch must still load the list normally after the first screen's late
            // answer.
            CommentActivity.launch(feed, "news", "1", 2);
            CommentActivity again = follow(feed, CommentActivity.class);
            waitFor(() -> text(again.findViewById(R.id.recyclerView), "周六见！") != null);
        }));
    }
}
