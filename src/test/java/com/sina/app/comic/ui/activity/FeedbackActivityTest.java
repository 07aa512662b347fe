/*
 * Drives the feedback flow under Robolectric. It starts the Account screen, taps its feedback row,
 * then starts the feedback activity from the intent that tap captured. It checks the fragment the
 * activity hosts and the SDK's empty-input error. AccountProbe keeps the activities it started, so
 * tearDown must close them or the next test inherits live screens.
 */
package com.sina.app.comic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.sina.app.comic.TestServer;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 反馈 on the Account page hosts the feedback SDK's page under the toolbar; the SDK's errors reach the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @After
    public void tearDown() {
        AccountProbe.closeAll();
    }

    @Test
    public void hostsFeedbackPage() throws Exception {
        TestServer.fresh();
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        AccountProbe.tap(account.findViewById(R.id.llFadeBack));
        FeedbackActivity feedback = AccountProbe.start(FeedbackActivity.class, shadowOf(account).getNextStartedActivity());
        // Fragment equality is object identity, so the container must hold the very instance
        // FeedbackAPI hands out, not just a fragment of the same class.
        Fragment page = feedback.getSupportFragmentManager().findFragmentById(R.id.fragFeedContent);
        assertEquals(FeedbackAPI.getFeedbackFragment(), page);

        ViewGroup form = (ViewGroup) page.getView();
        // The send button is taken as the form's last child; if the SDK's layout put another view
        // last, the Button class check below fails before any tap.
        View send = form.getChildAt(form.getChildCount() - 1);
        assertEquals(Button.class, send.getClass());
        AccountProbe.tap(send); // nothing typed: the SDK reports an error
        AccountProbe.awaitToast("ErrMsg is: 反馈内容不能为空");
    }
}
