/*
 * Starts the main tabs against a freshly reset test server and takes the first news row of the
 * feed. It checks that the row's title TextView carries exactly one ClickableLinkSpan, covering
 * only the address. It then clicks that span and checks that an ACTION_VIEW intent for the same
 * address was started.
 */
package com.sina.app.comic.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.factory.FeedNewsFactoryTest;
import com.sina.app.comic.ui.fragment.MainTabs;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinkTextHelperTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Takes the activity started by the test through pause, stop and destroy, in lifecycle
        // order.
        controller.pause().stop().destroy();
    }

    /** The link in a news text of the feed is a ClickableLinkSpan that opens the address. */
    @Test
    public void linkInNewsTextOpensTheAddress() throws Exception {
        TestServer.fresh();
        controller = MainTabs.start();
        MainActivity main = controller.get();
        TextView text = FeedNewsFactoryTest.newsRow(main, "1").findViewById(R.id.textTitle);
        // The search runs over the whole text, so a count of one also shows that no second link
        // span was made elsewhere in the title.
        ClickableLinkSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableLinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://example.com/starsea", text.getText().subSequence(
                ((Spanned) text.getText()).getSpanStart(links[0]), ((Spanned) text.getText()).getSpanEnd(links[0])).toString());

        links[0].onClick(text);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/starsea", intent.getDataString().trim()); // extractUrl ends it with a space
    }
}
