/*
 * Exercises the local store of a guest's favourites and reading history. Records are written
 * through WorkFavHelper, WorkChapterBean.read or ReadModel directly, and read back through
 * ReadModel queries, the subscriptions screen's fragments and the server's list endpoints. Each
 * test starts from TestServer.fresh(). The helpers page, texts and waitFor let assertions reach
 * into nested fragments and wait for asynchronous loads by pumping the main looper.
 */
package com.sina.app.comic.db.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.net.bean.HistoryInfoBean;
import com.sina.app.comic.net.bean.MyHistoryListBean;
import com.sina.app.comic.net.bean.SubscribeBean;
import com.sina.app.comic.net.bean.SubscribeListBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.FavHelperListener;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.ui.activity.AboutActivity;
import com.sina.app.comic.ui.activity.MySubscriptionActivity;
import com.sina.app.comic.ui.fragment.FavoriteFragment;
import com.sina.app.comic.ui.fragment.HistoryListFragment;

import comic.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A guest's favourites and reading history kept in ReadModel, shown by the subscriptions screen and sent to the account after login. */
@RunWith(RobolectricTestRunner.class)
public class ReadModelTest {
    /**
     * A new server for each test; chapter() builds URLs from its baseUrl, so it must be set before
     * chapter is called.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
    }

    /** A guest subscribes through WorkFavHelper: the server's fav id is kept locally and the subscriptions tab lists the work. */
    @Test
    public void guestFavouriteIsListedBySubscriptions() throws Exception {
        // AboutActivity only serves as a live Activity context for the helper and for read(),
        // which starts activities from it.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final List<FavChangeEvent> done = new ArrayList<>();
        new WorkFavHelper(screen, new FavHelperListener() {
            @Override
            public void onNext(FavChangeEvent event) {
                done.add(event);
            }

            @Override
            public boolean onErro(FavChangeEvent event, ApiException e) {
                // Any failure fails the test at once instead of leaving waitFor to time out.
                throw new AssertionError(e.getMessage());
            }
        }).requestAddFav(work("comic", "103", "猫咪侦探社"));
        waitFor(() -> !done.isEmpty());
        // The fav id stored locally for the work must be the one the server returned in the change
        // event.
        assertEquals(done.get(0).mFavId, ReadModel.listFav("comic").get(0).favId);
        // The cache key is the work type followed by the id, so comic 103 is "comic103".
        assertTrue(VdmApplication.instance.stringCache.contains("comic103"));

        MySubscriptionActivity subscriptions = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        // The favourite list loads asynchronously, so the page is looked up again on each poll
        // until its text includes the work name.
        waitFor(() -> texts(page(subscriptions, FavoriteFragment.class, "comic")).contains("猫咪侦探社"));
    }

    /** A guest opening a chapter (WorkChapterBean.read) records it; the history tab lists the work with that chapter. */
    @Test
    public void guestReadingIsListedInHistory() throws Exception {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        chapter("104", "1041", "10411", "10411002", "第2话").read(screen, work("comic", "104", "龙骑士的午后茶"));
        // Because the chapter has a url, read() starts an intent whose data is that web address.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(server.baseUrl() + "web/chapter/10411002", opened.getDataString());
        assertEquals("10411002", ReadModel.listHistory("comic").get(0).chapterId);

        MySubscriptionActivity subscriptions = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        waitFor(() -> texts(page(subscriptions, HistoryListFragment.class, "comic")).contains("龙骑士的午后茶"));
        // The history row shows the last chapter as "看到 " plus the chapter name, here "第2话".
        assertTrue(texts(page(subscriptions, HistoryListFragment.class, "comic")).contains("看到 第2话"));
    }

    /** After login, VdmApplication.syncFavorites/syncHistory send the guest's records; the server then lists them for the account. */
    @Test
    public void loginSendsGuestRecordsToTheAccount() throws Exception {
        WorkInfoBean fav = work("comic", "104", "龙骑士的午后茶");
        // The favourite is seeded straight into ReadModel with a fav id, the same state
        // WorkFavHelper leaves after a guest add.
        fav.fav_id = "1";
        ReadModel.addFav(fav);
        ReadModel.saveHistory(work("comic", "102", "樱花便利店"), chapter("102", "1021", "10211", "10211003", "第3话"));
        // Logging in first makes the sync calls below send the records to account 13800000005
        // rather than keeping them as a guest's.
        TestServer.login("13800000005");
        VdmApplication.instance.syncFavorites();
        VdmApplication.instance.syncHistory();

        // Each poll asks the server for the account's favourites and history, so the test passes
        // once both uploads have landed, whichever finishes first.
        waitFor(() -> {
            SubscribeListBean favs = Http.getService().requestFavList("comic", 1, null, null, null)
                    .compose(ErrorTransformer.<SubscribeListBean>getInstance()).toBlocking().first();
            MyHistoryListBean read = Http.getService().requestMyHistory("comic", 1)
                    .compose(ErrorTransformer.<MyHistoryListBean>getInstance()).toBlocking().first();
            boolean favSynced = false;
            boolean readSynced = false;
            for (SubscribeBean s : favs.mList) {
                // The |= keeps the flag true once any row matches while the rest of the list is
                // scanned.
                favSynced |= s.work_id.equals("104");
            }
            for (HistoryInfoBean h : read.mHistories) {
                // A history row counts only when its last chapter also matches, which proves the
                // chapter was sent and not just the work.
                readSynced |= h.work_id.equals("102") && h.last_chapter_id.equals("10211003");
            }
            return favSynced && readSynced;
        });
    }

    /**
     * Only type, id and name are set, the fields the favourite and history paths in these tests
     * read.
     */
    private static WorkInfoBean work(String type, String id, String name) {
        WorkInfoBean work = new WorkInfoBean();
        work.type = type;
        work.id = id;
        work.name = name;
        return work;
    }

    /**
     * The url points at the test server's web/chapter path, so the address read() opens can be
     * compared exactly.
     */
    private WorkChapterBean chapter(String workId, String sourceId, String versionId, String chapterId, String name) {
        WorkChapterBean chapter = new WorkChapterBean();
        chapter.work_type = "comic";
        chapter.work_id = workId;
        chapter.source_id = sourceId;
        chapter.version_id = versionId;
        chapter.chapter_id = chapterId;
        chapter.chapter_name = name;
        chapter.url = server.baseUrl() + "web/chapter/" + chapterId;
        return chapter;
    }

    /** The page fragment of the given class whose argument "0" (work type) is type, searched through nested fragments. */
    private static View page(FragmentActivity activity, Class<?> type, String workType) {
        // The list is copied so that child fragments can be appended while it is walked
        // breadth-first.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Argument "0" holds the work type, so "comic" picks the comic page among several
            // pages of the same class.
            if (type.isInstance(f) && workType.equals(f.getArguments().getString("0"))) {
                return f.getView();
            }
            // Only added fragments are searched for children, which join the end of the queue.
            if (f.isAdded()) {
                fragments.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        // Returns null when no page matches yet; texts() then gives an empty list, so waitFor
        // keeps polling.
        return null;
    }

    /**
     * Collects the text of every TextView under root, breadth-first; a null root gives an empty
     * list.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>();
        if (root != null) {
            views.add(root);
        }
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            } else if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return texts;
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each round, so about 10
     * seconds plus looper time. The final assert runs the check once more, so a success on the
     * last round still passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
