/*
 * Drives real screens against the shared stub server to check the screen base classes' load states
 * and the feed's item adapter. Two tests stop the server, wait for the error view's retry button,
 * restart the server in a finally block, then tap retry and wait for the list to fill; the third
 * walks every feed row and matches each view to its data. Every wait goes through waitFor, which
 * runs the main looper until a condition holds, and fragments finds fragments nested at any depth
 * in the main screen.
 */
package com.sina.app.comic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.info.NewsBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.WeekendTopActivity;
import com.sina.app.comic.ui.fragment.FeedChildFragment;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recycler.item.adapter.ItemAdapter;

/** The screen base classes' load states (error view with retry) and the item adapter, through real screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Set by TestServer.fresh before each test; the same server object serves the whole JVM, so a
     * test that stops it must start it again before it ends.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
    }

    /** With the server unreachable the weekly list shows the retry button with the connection message; once it is back, retry loads the list. */
    @Test
    public void activityShowsErrorViewAndRetries() throws Exception {
        // The port is kept because the app's HTTP client holds the base URL it was built with, so
        // the server must come back on this same port for retry to reach it.
        int port = server.port();
        server.stop();
        WeekendTopActivity screen;
        try {
            screen = Robolectric.buildActivity(WeekendTopActivity.class).setup().get();
            waitFor(() -> screen.mEmptyLayoutView.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        } finally {
            // In finally so the server is back even when the wait fails, since every later test
            // uses it.
            server.start(port);
        }
        TextView retry = screen.mEmptyLayoutView.findViewById(R.id.btnRetry);
        assertEquals(screen.getString(R.string.error_http_connection), retry.getText().toString());
        retry.performClick();
        waitFor(() -> screen.mEmptyLayoutView.getVisibility() == View.GONE);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** The same for a fragment: the main screen's feed fails while the server is down and loads on retry. */
    @Test
    public void fragmentShowsErrorViewAndRetries() throws Exception {
        int port = server.port();
        server.stop();
        FeedChildFragment feed;
        try {
            MainActivity main = startMain();
            // The feed sits inside the main screen's fragment tree, so it is found by type through
            // the nested search.
            waitFor(() -> fragments(main, FeedChildFragment.class).size() > 0);
            feed = fragments(main, FeedChildFragment.class).get(0);
            waitFor(() -> feed.mEmptyLayoutView.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        } finally {
            server.start(port);
        }
        TextView retry = feed.mEmptyLayoutView.findViewById(R.id.btnRetry);
        assertEquals(feed.getString(R.string.error_http_connection), retry.getText().toString());
        retry.performClick();
        waitFor(() -> feed.mEmptyLayoutView.getVisibility() == View.GONE);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** The feed list builds each row with the factory of its data: news rows show the news text, work rows the update title. */
    @Test
    public void itemAdapterPicksFactoryByDataType() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> fragments(main, FeedChildFragment.class).size() > 0);
        FeedChildFragment feed = fragments(main, FeedChildFragment.class).get(0);
        XRecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        // The adapter is a private field of the fragment, read by reflection, so each row can be
        // checked against the data the adapter holds.
        java.lang.reflect.Field field = FeedChildFragment.class.getDeclaredField("adapter");
        field.setAccessible(true);
        ItemAdapter adapter = (ItemAdapter) field.get(feed);
        int news = 0;
        int works = 0;
        for (int row = 0; row < adapter.getItemCount(); row++) {
            // convertPosition turns the adapter row into the list's own position, which
            // scrollToPosition and findViewByPosition take; scrolling and idling first lets the
            // layout bind rows that start off screen.
            list.scrollToPosition(list.convertPosition(row));
            shadowOf(Looper.getMainLooper()).idle();
            View view = list.getLayoutManager().findViewByPosition(list.convertPosition(row));
            Object data = adapter.getItem(row);
            if (data instanceof NewsBean) {
                assertEquals(((NewsBean) data).content, ((TextView) view.findViewById(R.id.textTitle)).getText().toString());
                news++;
            } else {
                assertEquals(((WorkInfoBean) data).feed_info_title, ((TextView) view.findViewById(R.id.textName)).getText().toString());
                works++;
            }
        }
        // Both kinds must appear, so the seed feed has to mix news and works for this test to
        // pass.
        assertTrue(news > 0 && works > 0);
    }

    private static MainActivity startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The cast selects the putExtra(String, Serializable) overload, which a bare null would
        // leave ambiguous; the intent then carries the pushextra key with a null value.
        intent.putExtra("pushextra", (java.io.Serializable) null);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static <T> List<T> fragments(MainActivity activity, Class<T> type) {
        // Breadth-first walk over a copy of the manager's list: the children of each added
        // fragment are appended, and the index loop reaches them too, so fragments at any depth
        // are found without changing the manager's own list.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        List<T> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                found.add(type.cast(all.get(i)));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return found;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of running the main looper's due tasks with 20 ms real sleeps between
        // them, about 10 s in all, leaving as soon as the condition holds; the assertion after the
        // loop fails with "timed out" otherwise.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
