/*
 * Tests the subscriptions hub, and also provides view and looper helpers that the other activity
 * tests import statically. Subscriptions and history are seeded through the stub server for an
 * account, or through WorkFavHelper and ReadModel for a guest. The hub is then opened as the Mine
 * tab opens it, and its nested tab fragments are found by class and work type. Results are checked
 * on screen and by asking the server directly. Every hub opened here is recorded in OPEN, and
 * closeAll must run after each test so that old screens stop taking events.
 */
package com.sina.app.comic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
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
import com.sina.app.comic.ui.fragment.FavoriteFragment;
import com.sina.app.comic.ui.fragment.HistoryListFragment;
import com.sina.app.comic.ui.fragment.NativeFragment;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The "my subscriptions" hub with its subscription and history tabs, for a guest and for an account. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionActivityTest {
    /**
     * A fresh stub for each test; its request log shows which endpoint a screen called.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Opened from the Mine tab; three tabs 订阅/历史/本地, the subscription dot cleared. */
    @Test
    public void tabsAndSubscriptionDotCleared() throws Exception {
        // The dot is switched on first, so opening the hub has to clear it.
        DotManager.enableSubscribeDot();
        MySubscriptionActivity hub = open();
        TabLayout tabs = (TabLayout) hub.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("订阅", tabs.getTabAt(0).getText().toString());
        assertEquals("历史", tabs.getTabAt(1).getText().toString());
        assertEquals("本地", tabs.getTabAt(2).getText().toString());
        assertFalse(DotManager.isSubscribeDotShown());
        // No work type is given, so any NativeFragment in the tree matches.
        assertTrue(find(hub, NativeFragment.class, null) != null);
    }

    /** An account's subscriptions from client/fav/fav_list; the 热推 filter; edit mode, select all, delete through fav_del. */
    @Test
    public void accountSubscriptionsFilterAndDelete() throws Exception {
        TestServer.login("13800000001");
        MySubscriptionActivity hub = open();
        // The subscription tab holds one FavoriteFragment per work type, and "comic" picks the
        // comic page by its argument "0".
        final FavoriteFragment comics = (FavoriteFragment) find(hub, FavoriteFragment.class, "comic");
        waitFor(shows(comics, "星海少年", "猫咪侦探社"));

        // The arrow opens the filter list, and idle lets it lay out before its rows are searched.
        hub.findViewById(R.id.imgArrow).performClick();
        idle();
        RecyclerView filters = (RecyclerView) hub.findViewById(R.id.styleRecyclerView);
        tap(filters, "热推");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(comics.getView()).contains("星海少年") && !texts(comics.getView()).contains("猫咪侦探社");
            }
        });
        // The regex keeps only the digit after hot_status in the last fav_list URL, so
        // "...hot_status=2&..." becomes "2".
        assertEquals("2", server.lastRequest("client/fav/fav_list").url.replaceAll(".*hot_status=(\\d).*", "$1"));

        hub.findViewById(R.id.imgSetting).performClick();
        idle();
        // Edit mode must show the row check box; only the first one found is checked.
        assertTrue(comics.getView().findViewById(R.id.imgCheck).isShown());
        hub.findViewById(R.id.textSelectAll).performClick();
        idle(); // ButterKnife takes the next tap after the looper ran
        // After the filter only one row is left, so select all counts 1 item, and deleting it
        // leaves work 103.
        assertEquals("已选择 1项", ((TextView) hub.findViewById(R.id.textSelectNum)).getText().toString());
        hub.findViewById(R.id.textDelete).performClick();
        confirm();
        final View deleteBar = hub.findViewById(R.id.rlDelete);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return deleteBar.getVisibility() == View.GONE; // the removal came back
            }
        });
        // favs asks the server, so this proves the deletion reached it, not only that the row left
        // the screen.
        assertEquals("[103]", favs("comic"));
    }

    /** For a guest: the list is ReadModel's; one row selected and deleted through nologin_fav_del; the filter asks for a login. */
    @Test
    public void guestSubscriptionsDeleteOne() throws Exception {
        // Both works are seeded through the guest path, so they exist locally and the stub has
        // seen them.
        guestFav("comic", "101", "星海少年");
        guestFav("comic", "103", "猫咪侦探社");
        MySubscriptionActivity hub = open();
        final FavoriteFragment comics = (FavoriteFragment) find(hub, FavoriteFragment.class, "comic");
        waitFor(shows(comics, "星海少年", "猫咪侦探社"));

        hub.findViewById(R.id.imgSetting).performClick();
        idle();
        // In edit mode a row tap selects the row instead of opening the work.
        tap(comics.getView(), "猫咪侦探社");
        assertEquals("已选择 1项", ((TextView) hub.findViewById(R.id.textSelectNum)).getText().toString());
        hub.findViewById(R.id.textDelete).performClick();
        confirm();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !texts(comics.getView()).contains("猫咪侦探社") && texts(comics.getView()).contains("星海少年");
            }
        });
        // The guest deletion is checked in both places: one local row remains, and the server
        // received nologin_fav_del.
        assertEquals(1, ReadModel.listFav("comic").size());
        assertTrue(server.lastRequest("client/fav/nologin_fav_del") != null);

        hub.findViewById(R.id.imgArrow).performClick();
        idle();
        // A guest cannot filter: the filter panel stays hidden, and a login dialog shows instead.
        assertEquals(View.GONE, hub.findViewById(R.id.llChiose).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the login prompt
    }

    /** An account's history from client/history/lst; a row opens the work page. */
    @Test
    public void accountHistory() throws Exception {
        TestServer.login("13800000001");
        MySubscriptionActivity hub = open();
        final HistoryListFragment comics = (HistoryListFragment) find(hub, HistoryListFragment.class, "comic");
        // The row must show the last chapter read as well as the title.
        waitFor(shows(comics, "星海少年", "看到 第10话"));
        tap(comics.getView(), "星海少年");
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
    }

    /** A guest's subscription and history go to the account when the guest logs in on the login screen. */
    @Test
    public void guestRecordsSyncedAfterLogin() throws Exception {
        guestFav("comic", "104", "龙骑士的午后茶");
        WorkInfoBean work = new WorkInfoBean();
        work.type = "comic";
        work.id = "102";
        work.name = "樱花便利店";
        WorkChapterBean chapter = new WorkChapterBean();
        chapter.work_type = "comic";
        chapter.work_id = "102";
        chapter.source_id = "1021";
        chapter.version_id = "10211";
        chapter.chapter_id = "10211003";
        chapter.chapter_name = "第3话";
        // The guest reads chapter 10211003 of work 102, so after login history() should contain
        // 102:10211003.
        ReadModel.saveHistory(work, chapter);

        // The login screen is built directly with type FINISH and recorded in OPEN, so closeAll
        // ends it too.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("type", "FINISH")).setup();
        OPEN.add(screen);
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.editName)).setText("13800000005");
        ((EditText) login.findViewById(R.id.editPassWord)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The test waits for the login and then for both the favourite and the history to reach
        // the server, because they arrive later than the login itself.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfo.isLogin() && favs("comic").contains("104") && history("comic").contains("102:10211003");
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private static MySubscriptionActivity open() throws Exception {
        return openHub().get();
    }

    /**
     * Every controller these tests build is added here; closeAll destroys those still alive and
     * empties the list.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Opens the hub as the Mine tab does (MySubscriptionActivity.start). */
    public static ActivityController<MySubscriptionActivity> openHub() throws Exception {
        // A bare activity is the caller; start() leaves its intent on that activity's shadow, and
        // the hub is built from that intent.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        MySubscriptionActivity.start(mine);
        ActivityController<MySubscriptionActivity> hub =
                Robolectric.buildActivity(MySubscriptionActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        OPEN.add(hub);
        // One idle lets the first requests and fragment transactions run before the test looks at
        // the screen.
        idle();
        return hub;
    }

    /** Ends the hubs a test opened, so their tabs no longer take RxBus events in later tests. */
    public static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            // Screens already destroyed are skipped, so a screen a test destroyed itself does not
            // stop the teardown.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    /** A guest subscribes as the lists do (WorkFavHelper: client/fav/nologin_fav, then ReadModel). */
    private static void guestFav(String type, String id, String name) throws Exception {
        WorkInfoBean work = new WorkInfoBean();
        work.type = type;
        work.id = id;
        work.name = name;
        final List<FavChangeEvent> done = new ArrayList<>();
        // The helper is given a freshly built About screen as its activity. Any error fails the
        // test at once instead of being handled.
        new WorkFavHelper(Robolectric.buildActivity(AboutActivity.class).setup().get(), new FavHelperListener() {
            public void onNext(FavChangeEvent event) {
                done.add(event);
            }

            public boolean onErro(FavChangeEvent event, ApiException e) {
                throw new AssertionError(e.getMessage());
            }
        }).requestAddFav(work);
        // The add is asynchronous; waiting for onNext makes sure the favourite exists before the
        // hub opens.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !done.isEmpty();
            }
        });
    }

    private static String favs(String type) {
        // Asks for page 1 of the account's list with no filters, and gives the work ids as a
        // bracketed list such as [103].
        SubscribeListBean list = Http.getService().requestFavList(type, 1, null, null, null)
                .compose(ErrorTransformer.<SubscribeListBean>getInstance()).toBlocking().first();
        List<String> ids = new ArrayList<>();
        for (SubscribeBean s : list.mList) {
            ids.add(s.work_id);
        }
        return ids.toString();
    }

    private static String history(String type) {
        // Each entry joins the work id and the last chapter id with a colon, as in [102:10211003].
        MyHistoryListBean list = Http.getService().requestMyHistory(type, 1)
                .compose(ErrorTransformer.<MyHistoryListBean>getInstance()).toBlocking().first();
        List<String> ids = new ArrayList<>();
        for (HistoryInfoBean h : list.mHistories) {
            ids.add(h.work_id + ":" + h.last_chapter_id);
        }
        return ids.toString();
    }

    /**
     * Idles so the confirm dialog exists, taps its OK, then idles again so the deletion starts.
     */
    private static void confirm() throws Exception {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.textOk).performClick();
        idle();
    }

    /** The page fragment of the given class (argument "0" = work type when given), searched through nested fragments. */
    public static Fragment find(FragmentActivity activity, Class<?> type, String workType) {
        // The list is copied and grows while it is walked, so the search goes breadth-first
        // through child fragment managers. Only added fragments are expanded, and the first match
        // in that order is returned.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f) && (workType == null || workType.equals(f.getArguments().getString("0")))) {
                return f;
            }
            if (f.isAdded()) {
                fragments.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /**
     * Builds a condition for waitFor that holds once every given text appears in some TextView of
     * the page.
     */
    public static Callable<Boolean> shows(final Fragment page, final String... texts) {
        return new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = texts(page.getView());
                for (String t : texts) {
                    if (!shown.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public static void tap(View root, String text) {
        // The first TextView whose text equals the given one, in the walk's order, is the one
        // used.
        for (View v : com.sina.app.comic.ui.DetailScreens.all(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                View clickable = v;
                // Climbs to the nearest ancestor with a click listener, so tapping a title inside
                // a row taps the row. If no view on the way has a listener, the topmost view is
                // clicked.
                while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                clickable.performClick();
                return;
            }
        }
        // A text that is not found fails the test instead of letting it go on without a tap.
        throw new AssertionError("no " + text);
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Texts are collected in walk order, empty strings included.
        for (View v : com.sina.app.comic.ui.DetailScreens.all(root)) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }


    /**
     * Runs queued main-looper work, sleeps briefly so background threads can post their results,
     * then runs what they posted.
     */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock included (50 ms a round), until the condition holds; about 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds costs nothing.
        // Each round advances the looper clock 50 ms and sleeps 20 ms of real time, so 250 rounds
        // are 12.5 s of looper time and 5 s of sleep.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }
}
