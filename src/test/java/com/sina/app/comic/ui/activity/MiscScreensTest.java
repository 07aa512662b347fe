/*
 * Checks two screens, each started from a bare Activity that setUp opens through ScreenProbe: the
 * weekly top list and the in-app web page. The weekly test reads rows from the stub server, opens
 * a work's detail page from one row, and refreshes after the stub's request log is reset. The web
 * test calls the progress and title callbacks of the WebChromeClient the activity installed,
 * because Robolectric's WebView loads no page.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.ScreenProbe.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {
    private StubServer server;
    private Activity caller;

    @After
    public void tearDown() {
        ScreenProbe.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        caller = ScreenProbe.start(Activity.class, null);
    }

    /** The Mine tab's "周报" shows the week's comic/anime/novel sections; a work opens its page; a pull reloads. */
    @Test
    public void weeklyTop() {
        WeekendTopActivity a = ScreenProbe.start(WeekendTopActivity.class, new Intent(caller, WeekendTopActivity.class));
        View list = a.findViewById(R.id.recyclerView);
        await("comic section", () -> shows(list, "漫画") && shows(list, "猫咪侦探社"));
        ((XRecyclerView) list).moveToPosition(3); // the novel row (after the refresh header, comic and anime rows)
        // After the scroll, the novel row's title and a work in it must be shown before the tap.
        await("novel section", () -> shows(list, "小说") && shows(list, "茶馆笑谈"));
        ScreenProbe.tap(list, "茶馆笑谈");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the work's id as a string extra, 303 for this novel in the
        // stub's data.
        assertEquals("303", detail.getStringExtra("id"));

        // With the request log cleared, lastRequest can only see the request that the refresh
        // sends.
        server.reset();
        ((XRecyclerView) list).refresh();
        await("reloaded", () -> server.lastRequest("client/fav/week_top") != null);
        // Once the reload has answered, a comic title must still be on screen.
        await("still shown", () -> shows(list, "星海少年"));
    }

    /** The web page loads the URL it is given with JavaScript and zoom on; the title comes from the page. */
    @Test
    public void webPage() {
        String url = "http://m.comicapp.example/help/help/service"; // the register screen's terms link
        WebViewActivity.start(caller, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebViewActivity a = ScreenProbe.start(WebViewActivity.class, intent);
        WebView web = a.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().supportZoom());

        // Progress below 100 keeps the bar visible, and 100 hides it.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "服务条款");
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals("服务条款", ((TextView) a.findViewById(R.id.toolbarTitle)).getText().toString());
        // An empty page title makes the toolbar fall back to its default text.
        shadow.getWebChromeClient().onReceivedTitle(web, "");
        assertEquals("加壹", ((TextView) a.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
