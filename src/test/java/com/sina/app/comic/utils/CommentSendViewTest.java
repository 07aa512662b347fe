package com.sina.app.comic.utils;

import static com.sina.app.comic.ui.DetailScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.activity.CommentActivity;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.fragment.DetailCommentFragment;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Writing a comment, from the work page (bottom sheet) and the comment list (inline bar). */
@RunWith(RobolectricTestRunner.class)
public class CommentSendViewTest {
    private StubServer server;

    @After
    public void tearDown() {
        closeAll();
        System.clearProperty("comic.weibo.uid");
        System.clearProperty("comic.weibo.token");
    }

    @Before
    public void setUp() throws Exception {
        server = fresh();
    }

    @Test
    public void sendFromWorkPageThroughSheet() throws Exception {
        TestServer.login("13800000003");
        Activity list = caller();
        DetailActivity.startByTypeAndId(list, "comic", "101");
        DetailActivity detail = follow(list, DetailActivity.class);
        final DetailCommentFragment tab = (DetailCommentFragment) detail.getFragment(1);
        waitFor(() -> tab.newComments.size() == 3);
        ((ViewPager) detail.findViewById(R.id.scrollView)).setCurrentItem(1);
        idle();
        // touching the bar opens the bottom sheet; what is typed there goes back to the bar
        long t = SystemClock.uptimeMillis();
        detail.findViewById(R.id.editComment).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CommentSendDialog");
        assertTrue(sheet.isAdded());
        View sheetView = sheet.getDialog().getWindow().getDecorView();
        ((EditText) sheetView.findViewById(R.id.editComment)).setText("画风很棒");
        tap(sheetView, "发送");
        waitFor(() -> tab.newComments.size() == 4);
        assertEquals("画风很棒", tab.newComments.get(0).content);
        assertEquals("", ((EditText) detail.findViewById(R.id.editComment)).getText().toString());
    }

    @Test
    public void emptyTextRefusedAndWeiboSync() throws Exception {
        TestServer.login("13800000001");
        Activity feed = caller();
        CommentActivity.launch(feed, "news", "2");
        CommentActivity screen = follow(feed, CommentActivity.class);
        final EditText edit = (EditText) screen.findViewById(R.id.editComment);
        View bar = screen.findViewById(R.id.groupCommentSend);
        edit.setText("   ");
        tap(bar, "发送");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("client/comment/send"));
        // with "sync to Weibo" on, the comment also goes to the user's Weibo (account 5001 of user 1001)
        System.setProperty("comic.weibo.uid", "5001");
        System.setProperty("comic.weibo.token", "wb-token-5001");
        bar.findViewById(R.id.llCommentSend).performClick();
        assertTrue(bar.findViewById(R.id.img_sync_weibo).isSelected());
        edit.setText("新年快乐");
        tap(bar, "发送");
        waitFor(() -> server.lastRequest("2/statuses/share.json") != null && edit.getText().length() == 0);
        assertTrue(URLDecoder.decode(server.lastRequest("2/statuses/share.json").body, "UTF-8").contains("status=新年快乐"));
        assertTrue(server.lastRequest("client/comment/send").body.contains("object_id=2"));
    }
}
