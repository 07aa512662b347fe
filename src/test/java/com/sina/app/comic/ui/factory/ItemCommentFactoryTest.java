/*
 * Acts on one seed comment in the comments tab of comic 101's detail page: liking and unliking it,
 * liking as a guest and resuming after login, and using its tap action sheet, plane icon, avatar
 * and long-press copy. Each test runs fresh() before and closeAll() after, opens the page through
 * openComments, and finds the row by its text. Results are checked three ways: the row's views,
 * the app's copy of the comment in tab.newComments, and a new blocking request to the server
 * through onServer.
 */
package com.sina.app.comic.ui.factory;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.WorkComentListBean;
import com.sina.app.comic.net.bean.WorkCommentBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.FeedbackActivity;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.ui.activity.SendChatActivity;
import com.sina.app.comic.ui.fragment.DetailCommentFragment;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Acting on a comment in the work page's comments tab (seed comments of comic 101). */
@RunWith(RobolectricTestRunner.class)
public class ItemCommentFactoryTest {
    private DetailActivity detail;
    private DetailCommentFragment tab;
    private View list;

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * Starts the detail page from the caller and waits until the comments fragment at index 1
     * holds the three seed comments. Only then does it switch the ViewPager to that tab and call
     * idle() before keeping the list, so that row lookups run against the shown tab.
     */
    private void openComments() throws Exception {
        Activity caller = caller();
        DetailActivity.startByTypeAndId(caller, "comic", "101");
        detail = follow(caller, DetailActivity.class);
        tab = (DetailCommentFragment) detail.getFragment(1);
        waitFor(() -> tab.newComments.size() == 3);
        ((ViewPager) detail.findViewById(R.id.scrollView)).setCurrentItem(1);
        idle();
        list = tab.recyclerView;
    }

    /** The list row showing the text. */
    private View row(String content) {
        View v = text(list, content);
        // Climbs from the matched text view to the child directly under the list; that child is
        // the row, and its ids (textZan, imgFly, group) are searched from there.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The comment as the server now shows it to the logged-in user. */
    private static WorkCommentBean onServer(String content) {
        // Asks again, as the logged-in user, for page 1 of comic 101's comments and blocks for the
        // first result, so the check sees what the server stored rather than what the app shows.
        WorkComentListBean data = Http.getService().requestWorkComments("101", "comic", 1)
                .compose(ErrorTransformer.<WorkComentListBean>getInstance()).toBlocking().first();
        for (WorkCommentBean c : data.newCommentList) {
            if (c.content.equals(content)) {
                return c;
            }
        }
        // A missing comment fails the test, with the comment's text as the message.
        throw new AssertionError(content);
    }

    /** The comment as the app holds it. */
    private WorkCommentBean appComment(String content) {
        for (WorkCommentBean c : tab.newComments) {
            if (c.content.equals(content)) {
                return c;
            }
        }
        throw new AssertionError(content);
    }

    /** True once the app holds the server's zan_id for the comment (its like is answered). */
    private boolean likeAnswered(String content) {
        String zanId = appComment(content).zanId;
        return zanId != null && !zanId.isEmpty();
    }

    private String next() {
        Intent i = shadowOf(detail).getNextStartedActivity();
        // Null when nothing was started, so a missing launch fails as an assertEquals mismatch
        // rather than a NullPointerException.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void likeAndUnlike() throws Exception {
        TestServer.login("13800000005");
        openComments();
        final TextView zan = (TextView) row("终于等到更新了").findViewById(R.id.textZan);
        assertEquals("0", zan.getText().toString());
        // The count changes to 1 on the click itself, before any reply arrives; the server's count
        // is read only after the waitFor below.
        zan.performClick();
        assertEquals("1", zan.getText().toString());
        waitFor(() -> likeAnswered("终于等到更新了"));
        assertEquals(1, onServer("终于等到更新了").zan_num);
        zan.performClick();
        assertEquals("0", zan.getText().toString());
        // The unlike is confirmed by polling the server until its count is back to 0.
        waitFor(() -> onServer("终于等到更新了").zan_num == 0);
    }

    @Test
    public void guestLikeResumesAfterLogin() throws Exception {
        openComments();
        // As a guest, the tap opens a dialog that asks for login instead of liking.
        row("终于等到更新了").findViewById(R.id.textZan).performClick();
        idle();
        assertNotNull(text(dialog(), "登录后才能点赞"));
        tap(dialog(), "登录");
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity logs in and posts "LOGIN" with the reason it was given
        TestServer.login("13800000005");
        // The position comes from the comment_pos extra that the detail page put on the login
        // intent; getIntExtra gives 0 if the extra is absent.
        RxBus.get().post("LOGIN", login.getIntExtra("comment_pos", 0));
        waitFor(() -> likeAnswered("终于等到更新了"));
        assertEquals(1, onServer("终于等到更新了").zan_num);
        // The comment held over the login round trip is null once the resumed like is done.
        assertNull(detail.commentItem);
        // the row shows the like (so the next tap takes it back)
        assertEquals("1", ((TextView) row("终于等到更新了").findViewById(R.id.textZan)).getText().toString());
    }

    @Test
    public void actionSheetFollowPlaneCopyReport() throws Exception {
        TestServer.login("13800000005");
        openComments();
        // tap → 关注他 / 纸飞机 / 举报; following the author (1001) leaves 纸飞机 / 举报
        tap(row("终于等到更新了"), "终于等到更新了");
        tap(dialog(), "关注他");
        waitFor(() -> appComment("终于等到更新了").isFollow);
        assertTrue(onServer("终于等到更新了").isFollow);
        tap(row("终于等到更新了"), "终于等到更新了");
        // Once the author is followed, the sheet no longer offers 关注他.
        assertNull(text(dialog(), "关注他"));
        tap(dialog(), "纸飞机");
        assertEquals(SendChatActivity.class.getName(), next());
        tap(row("终于等到更新了"), "终于等到更新了");
        tap(dialog(), "举报");
        assertEquals(FeedbackActivity.class.getName(), next());
        // plane icon, avatar, long press → copy
        row("终于等到更新了").findViewById(R.id.imgFly).performClick();
        assertEquals(SendChatActivity.class.getName(), next());
        row("终于等到更新了").findViewById(R.id.group).performClick();
        assertEquals(PersonalHomepageActivity.class.getName(), next());
        row("终于等到更新了").performLongClick();
        idle();
        tap(dialog(), "复制");
        // The copied text is read back from the first item of the system clipboard's primary clip.
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("终于等到更新了", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
