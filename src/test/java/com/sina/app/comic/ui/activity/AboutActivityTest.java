/*
 * Opens the About screen from the Account page's 关于 row, checks the version text it shows, and
 * checks that tapping the first link in its text starts a VIEW intent for a web address.
 */
package com.sina.app.comic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 关于 on the Account page: the app's version and the link in the text. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void tearDown() {
        // Closes every screen AccountProbe started, including both screens of this test.
        AccountProbe.closeAll();
    }

    @Test
    public void versionAndLink() throws Exception {
        TestServer.fresh();
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        AccountProbe.tap(account.findViewById(R.id.llAbout));
        // The About screen gets the very intent the Account page issued, as Android would hand it
        // over.
        AboutActivity about = AccountProbe.start(AboutActivity.class, shadowOf(account).getNextStartedActivity());
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
        AccountProbe.tapLink(about.findViewById(R.id.textLink), 0);
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The data string is trimmed before comparing, so white space around the link in the text
        // does not matter.
        assertEquals("http://m.comicapp.example/", link.getDataString().trim());
    }
}
