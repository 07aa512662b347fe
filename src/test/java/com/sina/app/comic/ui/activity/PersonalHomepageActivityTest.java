/*
 * Robolectric tests drive another user's profile screen against a fresh stub server. Each test
 * logs in or clears the user, opens a profile through PersonalHomepageActivity.launch from a plain
 * caller screen, and waits on the header. It then taps views and checks both the views and the
 * requests the server recorded. setUp builds the caller that open() launches from, and tearDown
 * closes every screen ScreenProbe started. Taps go through tapLater so ClickThrottle does not
 * swallow a click that follows the previous one too quickly.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.fragment.PersonalPageChildFragment;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageActivityTest {
    /**
     * Created fresh for each test and kept so tests can read the last request the screen sent to a
     * given path.
     */
    private StubServer server;
    private Activity caller;

    @After
    public void tearDown() {
        // Destroys the caller and every profile screen started through ScreenProbe, so none of
        // them stays alive into the next test.
        ScreenProbe.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        // The caller is a plain Activity started with no intent and is used only as the context
        // that launch starts screens from.
        caller = ScreenProbe.start(Activity.class, null);
    }

    /** Another user's page as a comment avatar, search result or friend opens it (launch). */
    private PersonalHomepageActivity open(String uid) {
        // launch only records the started intent on the caller's shadow; the profile screen is
        // then built from that intent, so it gets exactly the extras launch put in.
        PersonalHomepageActivity.launch(caller, uid);
        return ScreenProbe.start(PersonalHomepageActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        // Assumes the id exists and belongs to a TextView; a missing view throws rather than
        // yielding empty text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts work rows in the child fragment whose "type" argument matches by walking every view
     * under its inner scroll view and counting views with the id llCommonSub. It returns at the
     * first matching fragment and returns -1 when there is none, so a check for 0 separates an
     * empty list from a missing tab.
     */
    private static int covers(PersonalHomepageActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalPageChildFragment && type.equals(f.getArguments().getString("type"))) {
                int n = 0;
                for (View v : com.sina.app.comic.ui.DetailScreens.all(f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview))) {
                    n += v.getId() == R.id.llCommonSub ? 1 : 0;
                }
                return n;
            }
        }
        return -1;
    }

    private static void tapLater(View v) {
        // The sleep is in real time because the throttle measures wall-clock time, and idling the
        // looper alone would not move that clock.
        ScreenProbe.pastClickThrottle();
        v.performClick();
    }

    /** Header with counts, the user's works per type with the filter, follow and unfollow with the count kept in step. */
    @Test
    public void personalPage() {
        TestServer.login("13800000001");
        PersonalHomepageActivity a = open("1003");
        // Waits for both the name and one comic row, so the assertions below read a header and a
        // works list that have both arrived.
        await("header", () -> "猫侦探".equals(text(a, R.id.textUserName)) && covers(a, "comic") == 1);
        assertEquals("2", text(a, R.id.textCollectNum));
        assertEquals("1", text(a, R.id.textLikeNum));
        assertEquals(a.getString(R.string.follow_pre), text(a, R.id.textLike));
        assertEquals(1, covers(a, "anime"));
        assertEquals(0, covers(a, "novel"));

        // Following through the toggle icon raises the follower count from 1 to 2; unfollowing
        // through the llLike row brings it back to 1, so both views act on the follow state.
        tapLater(a.findViewById(R.id.imgToggleLike));
        await("followed", () -> "2".equals(text(a, R.id.textLikeNum)));
        assertEquals(a.getString(R.string.follow_after), text(a, R.id.textLike));
        assertTrue(a.findViewById(R.id.imgLike).isSelected());
        tapLater(a.findViewById(R.id.llLike));
        await("unfollowed", () -> "1".equals(text(a, R.id.textLikeNum)));
        assertEquals(a.getString(R.string.follow_pre), text(a, R.id.textLike));
        // Checks that the unfollow request named this profile's uid, not just that the labels
        // changed back.
        assertTrue(server.lastRequest("client/follow/del_friends").body.contains("follow_uid=1003"));

        tapLater(a.findViewById(R.id.imgArrow));
        // The first fragment is taken to be the comic tab, which the filter checks below depend
        // on.
        Fragment comic = a.getSupportFragmentManager().getFragments().get(0);
        await("filter", () -> comic.getView().findViewById(R.id.llChiose).isShown());
        ScreenProbe.tap(comic.getView().findViewById(R.id.styleRecyclerView), "不同");
        // Picking "不同" leaves no comic rows and hides the filter panel; the arrow reopens it, and
        // "相同" brings the single row back.
        await("different works only", () -> covers(a, "comic") == 0);
        assertTrue(!comic.getView().findViewById(R.id.llChiose).isShown());
        tapLater(a.findViewById(R.id.imgArrow));
        await("filter again", () -> comic.getView().findViewById(R.id.llChiose).isShown());
        ScreenProbe.tap(comic.getView().findViewById(R.id.styleRecyclerView), "相同");
        await("same works", () -> covers(a, "comic") == 1);

        tapLater(a.findViewById(R.id.rlContact));
        // The contact button starts the chat screen; only the target class is checked.
        assertEquals(SendChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user already followed sees the followed look. */
    @Test
    public void followedUser() {
        TestServer.login("13800000001");
        PersonalHomepageActivity a = open("1002");
        await("header", () -> "樱花酱".equals(text(a, R.id.textUserName)));
        assertEquals(a.getString(R.string.follow_after), text(a, R.id.textLike));
        assertTrue(a.findViewById(R.id.imgToggleLike).isSelected());
    }

    /** One's own page is refused; logged out, the page shows the login overlay and no follow. */
    @Test
    public void ownPageAndLoggedOut() {
        TestServer.login("13800000001");
        PersonalHomepageActivity.launch(caller, "1001");
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals(caller.getString(R.string.do_not_allow_look_yourself), ShadowToast.getTextOfLatestToast());

        com.sina.app.comic.db.bean.UserInfo.clear();
        PersonalHomepageActivity a = open("1001");
        await("header", () -> "星海迷".equals(text(a, R.id.textUserName)));
        assertTrue(a.findViewById(R.id.llLogin).isShown());
        tapLater(a.findViewById(R.id.imgToggleLike));
        assertNull(server.lastRequest("client/follow/add"));
        tapLater(a.findViewById(R.id.btnLogin));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
