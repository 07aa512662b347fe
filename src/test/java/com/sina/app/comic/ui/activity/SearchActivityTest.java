/*
 * Robolectric tests of the search screen against a fresh stub server. They cover the start page
 * with its history and hot words, the all-types overview, single-type lists, the user and news
 * types, a failed search with retry, and the more screen. Most tests use search(), which opens the
 * screen, picks a type from the drop-down popup when one is given, types the keyword and fires the
 * IME search action. shown() reads whichever fragment currently fills relFragment, and checks wait
 * with await because results appear only after the requests answer. tearDown closes every screen
 * started, even several in one test.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.ScreenProbe.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.search.more.UserMoreBean;
import com.sina.app.comic.ui.fragment.MainTabs;
import com.sina.app.comic.ui.fragment.SearchFragment;
import com.sina.app.comic.ui.fragment.SearchResultsFragment;
import com.sina.app.comic.ui.fragment.SearchResultsTypeFragment;
import com.sina.app.comic.utils.SearchHistoryUtils;
import comic.stub.StubServer;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Application app;

    private StubServer server;

    @After
    public void tearDown() {
        ScreenProbe.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the screen with a plain intent and no extras.
     */
    private SearchActivity open() {
        // as the feed's and explore tab's search menu item starts it (ActivityUtils.startActivity)
        return ScreenProbe.start(SearchActivity.class, new Intent(app, SearchActivity.class));
    }

    /** Picks a type in the drop-down (if not null), types the keyword and presses the IME search key. */
    private SearchActivity search(String type, String keyword) {
        SearchActivity a = open();
        if (type != null) {
            // The arrow opens a popup window; the type is tapped inside its content view, which is
            // not part of the activity's view tree.
            a.findViewById(R.id.imgBtoSearch).performClick();
            ScreenProbe.tap(shadowOf(app).getLatestPopupWindow().getContentView(), type);
        }
        EditText edit = a.findViewById(R.id.editSearch);
        edit.setText(keyword);
        // IME_ACTION_SEARCH stands in for the keyboard's search key, so the search starts without
        // any button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a;
    }

    private static Fragment shown(SearchActivity a) {
        // The fragment in relFragment changes with the search state, so callers look it up again
        // each time instead of keeping one.
        return a.getSupportFragmentManager().findFragmentById(R.id.relFragment);
    }

    /** Typing shows the clear button, IME search saves the keyword and shows all types, a type from the drop-down
     *  shows that type only, and emptying the box goes back to the start page. */
    @Test
    public void searchScreen() {
        MainActivity main = ScreenProbe.start(MainActivity.class, new Intent(app, MainActivity.class));
        // Opens the screen the way a user does, through the main menu's search item, and starts it
        // from the recorded intent.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity a = ScreenProbe.start(SearchActivity.class, intent);
        assertTrue(shown(a) instanceof SearchFragment);
        EditText edit = a.findViewById(R.id.editSearch);
        edit.setText("星海");
        // The clear button appears as soon as there is text, before any search runs.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgDelete).getVisibility());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("all-types results", () -> shown(a) instanceof SearchResultsTypeFragment
                && shows(shown(a).getView(), "星海少年 原著小说"));
        // The keyword becomes the newest history entry.
        assertEquals("星海", SearchHistoryUtils.getSearchHistory().get(0).getSearchContent());

        a.findViewById(R.id.imgBtoSearch).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        await("type list", () -> shows(popup.getContentView(), "动画"));
        // Choosing 动画 switches to a single-type page showing the anime count, and the popup
        // closes.
        ScreenProbe.texts(popup.getContentView(), "动画").get(0).performClick();
        await("anime results", () -> shown(a) instanceof SearchResultsFragment
                && shows(shown(a).getView(), "星海少年 动画版") && shows(shown(a).getView(), "动画(共1部)"));
        assertTrue(!popup.isShowing());

        // Clearing empties the box and returns to the start page; cancel then finishes the screen.
        a.findViewById(R.id.imgDelete).performClick();
        await("start page", () -> shown(a) instanceof SearchFragment);
        assertEquals("", edit.getText().toString());
        a.findViewById(R.id.textCancel).performClick();
        assertTrue(a.isFinishing());
    }

    /** The start page lists the 4 latest keywords and the server's hot words; a hot word searches as one
     *  (vf=hot_words) and "clear" empties the history. */
    @Test
    public void historyAndHotWords() throws Exception {
        // Five keywords are added oldest first; the start page lists only the four latest with the
        // newest on top, so 茶馆, the first one added, is left out.
        for (String word : new String[]{"茶馆", "乐队", "侦探", "星海", "魔法书"}) {
            SearchHistoryUtils.addSearchHistory(word);
        }
        SearchActivity a = open();
        View page = shown(a).getView();
        await("hot words", () -> shows(page.findViewById(R.id.hotRecyclerView), "恋爱"));
        View history = page.findViewById(R.id.historyRecyclerView);
        // An empty part matches every shown text, so get(0) is the first history entry.
        assertEquals("魔法书", ScreenProbe.texts(history, "").get(0).getText().toString());
        assertTrue(shows(history, "乐队") && !shows(history, "茶馆"));

        // A hot word fills the box and searches; the request URL must carry vf=hot_words.
        ScreenProbe.tap(page.findViewById(R.id.hotRecyclerView), "侦探");
        assertEquals("侦探", ((EditText) a.findViewById(R.id.editSearch)).getText().toString());
        await("results", () -> shown(a) instanceof SearchResultsTypeFragment && shows(shown(a).getView(), "猫咪侦探社"));
        assertTrue(server.lastRequest("client/search/all").url.contains("vf=hot_words"));

        a.findViewById(R.id.imgDelete).performClick();
        // The wait also requires the fragment's view, because the next line uses it.
        await("start page", () -> shown(a) instanceof SearchFragment && shown(a).getView() != null);
        shown(a).getView().findViewById(R.id.imgClear).performClick();
        // Clear hides the whole history group and empties the stored history.
        assertEquals(View.GONE, shown(a).getView().findViewById(R.id.search_history_group).getVisibility());
        assertTrue(SearchHistoryUtils.getSearchHistory().isEmpty());
    }

    /** One request fills the comic/anime/novel sections; a work opens its detail page, "用户" the more page. */
    @Test
    public void allTypesOverview() {
        // One search fills the comic, anime and novel sections at once.
        SearchActivity a = search(null, "星海");
        await("sections", () -> shown(a) instanceof SearchResultsTypeFragment
                && shows(shown(a).getView().findViewById(R.id.novelRecyclerView), "星海少年 原著小说"));
        View page = shown(a).getView();
        assertTrue(shows(page.findViewById(R.id.comicRecyclerView), "星海少年")
                && shows(page.findViewById(R.id.animationRecyclerView), "星海少年 动画版"));
        // The comic "more" link is INVISIBLE, not GONE, and the empty view stays GONE while there
        // are results.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textComicMore).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.emptyview).getVisibility());

        ScreenProbe.tap(page.findViewById(R.id.comicRecyclerView), "星海少年");
        // A work opens DetailActivity; the user row opens the more screen with type "user" and the
        // same keyword.
        assertEquals(DetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.relSearchUser).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("user", more.getStringExtra("selectType"));
        assertEquals("星海", more.getStringExtra("keyword"));
    }

    /** Nothing found in any type shows the empty text instead of the sections. */
    @Test
    public void allTypesNothingFound() {
        // A keyword that matches nothing in any type.
        SearchActivity a = search(null, "没有这部");
        await("empty text", () -> shown(a) instanceof SearchResultsTypeFragment
                && shown(a).getView().findViewById(R.id.emptyview).isShown());
        View page = shown(a).getView();
        // Empty sections are hidden with GONE, so they take no space.
        assertEquals(View.GONE, page.findViewById(R.id.llComic).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llNovel).getVisibility());
    }

    /** One type's results with subscribe hearts; a heart tapped by a logged-in user subscribes on the server. */
    @Test
    public void singleTypeResults() {
        // Logged in, so tapping the heart can subscribe on the server.
        TestServer.login("13800000003");
        SearchActivity a = search("漫画", "星海");
        await("comic results", () -> shown(a) instanceof SearchResultsFragment && shows(shown(a).getView(), "漫画(共1部)"));
        // findViewById returns the first heart, which belongs to the only result.
        View heart = shown(a).getView().findViewById(R.id.imgSubScriber);
        assertTrue(!heart.isSelected());
        heart.performClick();
        await("subscribed", () -> shown(a).getView().findViewById(R.id.imgSubScriber).isSelected());
        // Besides the heart turning selected, the server must have received a fav request.
        assertTrue(server.lastRequest("client/fav/login_fav") != null);
    }

    /** A failed search shows the retry button, and retry searches again once the server answers. */
    @Test
    public void failedSearchRetries() throws Exception {
        int port = server.port();
        // The server is stopped so the search fails; finally restarts it on the same port even if
        // the wait times out, so later requests and tests still reach it.
        server.stop();
        SearchActivity a = search("漫画", "星海");
        try {
            await("retry button", () -> shown(a) instanceof SearchResultsFragment
                    && shown(a).getView().findViewById(R.id.btnRetry).isShown());
        } finally {
            server.start(port);
        }
        // Retry runs the search again, and the results now show.
        shown(a).getView().findViewById(R.id.btnRetry).performClick();
        await("comic results", () -> shows(shown(a).getView(), "漫画(共1部)"));
    }

    /** User results open another user's page or paper plane, but refuse one's own account; they know whom the viewer follows. */
    @Test
    public void userResults() {
        // Logged in so the search knows whom the viewer follows and which account is their own.
        TestServer.login("13800000001");
        SearchActivity a = search("用户", "猫侦探");
        await("user results", () -> shown(a) instanceof SearchResultsFragment && shows(shown(a).getView(), "用户(共1个)"));
        View row = shown(a).getView();
        // A user the viewer does not follow has is_follow false.
        assertFalse(((UserMoreBean) MainTabs.rows(row.findViewById(R.id.recyclerView)).get(0)).is_follow());
        ScreenProbe.tap(row, "猫侦探");
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the name opens the profile with other_uid 1003.
        assertEquals("1003", page.getStringExtra("other_uid"));
        // imageType is the paper-plane icon; for another user it starts the chat screen.
        row.findViewById(R.id.imageType).performClick();
        assertEquals(SendChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // For the viewer's own nickname, the paper plane starts nothing and shows the
        // comment_plane_self toast instead.
        SearchActivity own = search("用户", "星海迷");
        await("own result", () -> shown(own) instanceof SearchResultsFragment && shows(shown(own).getView(), "星海迷"));
        ScreenProbe.tap(shown(own).getView(), "星海迷");
        shown(own).getView().findViewById(R.id.imageType).performClick();
        assertEquals(null, shadowOf(own).getNextStartedActivity());
        assertEquals(a.getString(R.string.comment_plane_self), ShadowToast.getTextOfLatestToast());

        SearchActivity followed = search("用户", "魔法少女"); // a user the viewer follows
        await("followed user", () -> shown(followed) instanceof SearchResultsFragment && shows(shown(followed).getView(), "魔法少女"));
        // A user the viewer follows comes back with is_follow true.
        assertTrue(((UserMoreBean) MainTabs.rows(shown(followed).getView().findViewById(R.id.recyclerView)).get(0)).is_follow());
    }

    /** News results list the matching news with their count. */
    @Test
    public void newsResults() throws Exception {
        SearchActivity a = search("资讯", "漫画快讯");
        // The count label shows both matching news items.
        await("news results", () -> shown(a) instanceof SearchResultsFragment && shows(shown(a).getView(), "资讯(共2条)"));
        assertTrue(shows(shown(a).getView(), "动画展会下周开幕"));
        // loading more asks for the next page
        java.lang.reflect.Method loadPage = SearchResultsFragment.class.getDeclaredMethod("loadPage", int.class);
        // loadPage is called by reflection with page 2 instead of scrolling the list, because it
        // is not public.
        loadPage.setAccessible(true);
        loadPage.invoke(shown(a), 2);
        // The wait passes once the news request's URL holds page_num=2.
        await("page 2", () -> server.lastRequest("client/search/news").url.contains("page_num=2"));
    }

    /** "资讯" on the overview opens the more page with that type's results; its own box searches again, and an
     *  empty keyword only shows a toast. */
    @Test
    public void moreResults() {
        SearchActivity a = search(null, "漫画快讯");
        await("overview", () -> shown(a) instanceof SearchResultsTypeFragment && shown(a).getView().findViewById(R.id.relSearchInfo).isShown());
        // relSearchInfo is the news entry on the overview; the more screen is built from the
        // intent it records.
        shown(a).getView().findViewById(R.id.relSearchInfo).performClick();
        SearchMoreActivity more = ScreenProbe.start(SearchMoreActivity.class, shadowOf(a).getNextStartedActivity());
        await("news results", () -> shows(more.findViewById(R.id.search_more_group), "资讯(共2条)"));

        EditText edit = more.findViewById(R.id.editSearch);
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword of spaces only counts as empty: a toast shows and the earlier results stay.
        assertEquals(more.getString(R.string.empty_search_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(more.findViewById(R.id.search_more_group), "资讯(共2条)"));

        edit.setText("书海文库");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new keyword in the more screen's own box searches the same type again and now finds
        // one news item.
        await("new results", () -> shows(more.findViewById(R.id.search_more_group), "资讯(共1条)"));
        assertTrue(shows(more.findViewById(R.id.search_more_group), "年度榜单"));
    }
}
