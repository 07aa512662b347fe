/*
 * Robolectric tests that drive the social screens against a stub server: the follow list, the
 * paper-plane inbox and chat, the compose screen, the Weibo page and shake-to-meet. Each test logs
 * a stub user in, opens a screen either from `mine` (a plain Activity standing for the main
 * screen) or by taking the intent a previous screen started, then polls with `await` until the
 * asynchronously loaded views show the expected text. The helpers `fromMine`, `next` and
 * `openChatWith3` chain screens together by building or consuming those intents. Assertions check
 * both what the views show and the last request the stub server received.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.ScreenProbe.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.view.AutoSplitTextView;
import com.sina.app.comic.view.swipemenu.SwipeMenuView;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {
    /**
     * A new stub per test from TestServer.fresh(); tests read lastRequest(path) to see what a
     * screen sent, and null there means the request was never made.
     */
    private StubServer server;
    private Application app;
    /**
     * Used as the starting context for intents, so screens opened from it get no extras unless a
     * launch helper adds them.
     */
    private Activity mine;

    @After
    public void tearDown() {
        // Screens opened through ScreenProbe are handed to closeAll after every test, so no screen
        // outlives its test.
        ScreenProbe.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // The seeded users (1003, 1004, 1005) and their conversations and follows come from this
        // fresh stub.
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        mine = ScreenProbe.start(Activity.class, null); // stands for the main screen the Mine tab lives in
    }

    /** The Mine tab's menu entries start these screens with ActivityUtils.startActivity (a plain intent). */
    private <T extends Activity> T fromMine(Class<T> type) {
        // The intent carries only the component, matching what the Mine tab's entries pass.
        return ScreenProbe.start(type, new Intent(mine, type));
    }

    /**
     * Takes the intent `from` most recently started, checks it targets `type` and then starts that
     * screen; getNextStartedActivity removes the intent from the queue, so it can be taken only
     * once, and with nothing started the intent is null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return ScreenProbe.start(type, intent);
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test rather than
        // comparing a wrong view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The people I follow, "共N位关注的人", a tap opens their page. */
    @Test
    public void peopleIFollow() {
        TestServer.login("13800000001");
        MyFriendActivity a = fromMine(MyFriendActivity.class);
        // The list fills after the server answers, so both names are polled for rather than
        // checked at once.
        await("friends", () -> shows(a.findViewById(R.id.recyclerView), "魔法少女") && shows(a.findViewById(R.id.recyclerView), "樱花酱"));
        assertEquals("共2位关注的人", text(a, R.id.textTitle));
        ScreenProbe.tap(a.findViewById(R.id.recyclerView), "魔法少女");
        // A tap on the followed user's row starts their page with the uid in the "other_uid"
        // extra.
        assertEquals("1004", shadowOf(a).getNextStartedActivity().getStringExtra("other_uid"));
    }

    /** The inbox lists the conversations and clears the plane dot; a tap opens one; swiping a row left and
     *  confirming deletes it on the server. */
    @Test
    public void paperPlaneInbox() {
        TestServer.login("13800000001");
        MainActivity main = ScreenProbe.start(MainActivity.class, new Intent(app, MainActivity.class));
        // The dot is waited for first, so the later assertFalse proves that opening the inbox
        // cleared it rather than that it was never set.
        DotManager.refreshDots(main);
        await("plane dot", DotManager::isPlaneDotShown);
        MyPlaneActivity.start(main);
        // MyPlaneActivity.start only fires an intent from main; next picks it up and actually
        // starts the inbox.
        MyPlaneActivity a = next(main, MyPlaneActivity.class);
        ViewGroup list = a.findViewById(R.id.recyclerView);
        await("conversations", () -> shows(list, "樱花酱") && shows(list, "猫侦探"));
        assertFalse(DotManager.isPlaneDotShown());

        ScreenProbe.tap(list, "猫侦探");
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MyPlaneChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1003", chat.getStringExtra("uid"));

        // texts returns the matching TextView; the loop climbs until the view is a direct child of
        // the list, the row that is cast to SwipeMenuLayout below.
        View row = ScreenProbe.texts(list, "樱花酱").get(0);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        swipeLeft(list, row);
        // The first SwipeMenuView inside the row holds the menu buttons; its child 0 is the one
        // clicked to delete.
        SwipeMenuView menu = (SwipeMenuView) com.sina.app.comic.ui.DetailScreens.all(row).stream().filter(v -> v instanceof SwipeMenuView).findFirst().get();
        assertTrue(((com.sina.app.comic.view.swipemenu.SwipeMenuLayout) row).isMenuOpen());
        // offline the delete is refused and the row stays
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored once the offline attempt has been
        // checked.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        menu.getChildAt(0).performClick();
        ScreenProbe.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.plane_delete_ok));
        // Runs the work posted to the main looper so the refusal toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.error_net_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(list, "樱花酱"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The row is swiped open again before the second, online delete.
        swipeLeft(list, row);
        menu.getChildAt(0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScreenProbe.tap(dialog, a.getString(R.string.plane_delete_ok));
        // Waits until the delete request has reached the stub before checking the list.
        await("deleted on the server", () -> server.lastRequest("client/chat/del_chat") != null);
        // the screen loads twice on opening (create and resume); a pull shows the server's list after any late answer
        ((com.sina.app.comic.widget.xRv.XRecyclerView) list).refresh();
        await("deleted", () -> !shows(list, "樱花酱"));
        assertTrue(shows(list, "猫侦探"));
    }

    /** A chat bubble narrower than one character still wraps, one character a line. */
    @Test
    public void bubbleNarrowerThanOneCharacter() throws Exception {
        // Width 10 with padding 5 on each side leaves 0 pixels for text, narrower than any
        // character.
        AutoSplitTextView bubble = new AutoSplitTextView(app);
        bubble.setText("ab");
        bubble.setPadding(5, 0, 5, 0);
        bubble.layout(0, 0, 10, 100);
        // Measuring runs on its own daemon thread with a 5-second join, so endless wrapping fails
        // the assertion instead of hanging the test run, and a stuck thread does not keep the JVM
        // alive.
        Thread split = new Thread(() -> bubble.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)));
        split.setDaemon(true);
        split.start();
        split.join(5000);
        assertFalse("wrapping never ends", split.isAlive());
        assertEquals("a\nb", bubble.getText().toString());
    }

    /**
     * A left drag on the row: down 10 px inside the list's right edge at the row's vertical
     * middle, eight moves of 30 px each 10 ms apart, and up 240 px left at 90 ms; with a list 1080
     * wide it runs from x 1070 to x 830.
     */
    private static void swipeLeft(ViewGroup list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - 240, y, 0));
    }

    private static int rows(View list) {
        android.support.v7.widget.RecyclerView.Adapter adapter = ((android.support.v7.widget.RecyclerView) list).getAdapter();
        // An adapter of 22 items gives 20 rows; -1 can never equal a row count the tests wait for,
        // so the polls keep waiting.
        return adapter == null ? -1 : adapter.getItemCount() - 2; // refresh header, footer; no adapter yet: no rows
    }

    /** Opens the conversation with 猫侦探 from the inbox, as a tap on its row does. */
    private MyPlaneChatActivity openChatWith3() {
        // The inbox is opened from `mine`, and the chat from the intent its row tap starts, as a
        // user would reach it.
        MyPlaneActivity inbox = ScreenProbe.start(MyPlaneActivity.class, new Intent(mine, MyPlaneActivity.class));
        await("inbox", () -> shows(inbox.findViewById(R.id.recyclerView), "猫侦探"));
        ScreenProbe.tap(inbox.findViewById(R.id.recyclerView), "猫侦探");
        return next(inbox, MyPlaneChatActivity.class);
    }

    /** The newest page first, older pages by pulling down, then a message sent and shown at once. */
    @Test
    public void conversation() {
        TestServer.login("13800000001");
        for (int i = 1; i <= 25; i++) {
            // Each message is sent and blocked on in turn, so they reach the stub in order before
            // the chat opens.
            Http.getService().requestSendChat("1003", "第" + i + "条").compose(ErrorTransformer.getInstance()).toBlocking().first();
            // The stub is moved on by 60 between sends, so each message gets a later time than the
            // one before it.
            server.advance(60);
        }
        MyPlaneChatActivity a = openChatWith3();
        View list = a.findViewById(R.id.recyclerView);
        // The `instanceof` check keeps the cast in rows from failing before the list view exists.
        await("newest page", () -> list instanceof ViewGroup && rows(list) == 20);
        assertEquals("猫侦探", text(a, R.id.textTitle));
        await("the newest at the bottom", () -> shows(list, "第25条"));
        assertEquals(R.id.planePushMessageRight, ScreenProbe.texts(list, "第25条").get(0).getId()); // mine on the right
        ((com.sina.app.comic.widget.xRv.XRecyclerView) list).refresh();
        // 26 is the 25 sent here plus the one message the seeded conversation already holds (see
        // conversationMessageBounds).
        await("older page", () -> rows(list) == 26);
        ((com.sina.app.comic.widget.xRv.XRecyclerView) list).refresh();
        // A third page is empty, which the screen reports with this toast.
        await("no more", () -> "暂无更多聊天记录".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.enterMessage)).setText("  周末一起看？ ");
        ScreenProbe.pastClickThrottle();
        a.findViewById(R.id.imgSendMessage).performClick();
        // The sent row appears at once, before the server answers; the success toast is awaited
        // only afterwards.
        assertEquals(27, rows(list));
        assertEquals("", text(a, R.id.enterMessage));
        await("sent", () -> a.getString(R.string.toast_plane_send_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.lastRequest("client/chat/send_chat").body.contains("to_uid=1003"));
    }

    /** An empty or a 200-character message is refused before anything is shown or sent. */
    @Test
    public void conversationMessageBounds() {
        TestServer.login("13800000001");
        MyPlaneChatActivity a = openChatWith3();
        View list = a.findViewById(R.id.recyclerView);
        // The seeded conversation with 1003 holds one message.
        await("history", () -> list instanceof ViewGroup && rows(list) == 1);
        EditText edit = a.findViewById(R.id.enterMessage);
        // Spaces only count as empty and give the empty-message toast.
        edit.setText("   ");
        ScreenProbe.pastClickThrottle();
        a.findViewById(R.id.imgSendMessage).performClick();
        assertEquals(a.getString(R.string.toast_plane_send_empty), ShadowToast.getTextOfLatestToast());
        // 200 characters are refused here, while the compose screen below accepts exactly 200.
        edit.setText(new String(new char[200]).replace('\0', '字'));
        ScreenProbe.pastClickThrottle();
        a.findViewById(R.id.imgSendMessage).performClick();
        assertEquals(a.getString(R.string.toast_plane_send_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list));
        // Neither refused message reached the server.
        assertNull(server.lastRequest("client/chat/send_chat"));
    }

    /** The compose screen (from a user's page) enables send for 1 to 200 characters, sends and closes. */
    @Test
    public void composePaperPlane() {
        TestServer.login("13800000002");
        // The page is opened for 1005 and polled until the user's name shows.
        PersonalHomepageActivity.launch(mine, "1005");
        PersonalHomepageActivity page = next(mine, PersonalHomepageActivity.class);
        await("page", () -> "哲学家".equals(text(page, R.id.textUserName)));
        ScreenProbe.pastClickThrottle();
        page.findViewById(R.id.rlContact).performClick();
        SendChatActivity a = next(page, SendChatActivity.class);
        EditText edit = a.findViewById(R.id.editChat);
        View send = a.findViewById(R.id.butSend);
        assertFalse(send.isEnabled()); // nothing written yet
        // 201 characters keep send disabled and 200 enable it, so the bound is 1 to 200 inclusive.
        edit.setText(new String(new char[201]).replace('\0', '想'));
        assertFalse(send.isEnabled());
        edit.setText(new String(new char[200]).replace('\0', '想'));
        assertTrue(send.isEnabled());
        edit.setText("");
        assertFalse(send.isEnabled());
        edit.setText("你好，哲学家");
        send.performClick();
        // The screen finishes once the send has been answered, so finishing is the sign that the
        // send is done.
        await("sent", a::isFinishing);
        assertEquals(a.getString(R.string.toast_plane_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.lastRequest("client/chat/send_chat").body.contains("to_uid=1005"));
    }

    /** Tapping outside the box closes the screen without sending. */
    @Test
    public void composeTapOutside() {
        TestServer.login("13800000002");
        SendChatActivity.start(mine, "1005");
        SendChatActivity a = next(mine, SendChatActivity.class);
        // LLEmpty is the area around the box; a click there finishes the screen without a request.
        a.findViewById(R.id.LLEmpty).performClick();
        assertTrue(a.isFinishing());
        assertNull(server.lastRequest("client/chat/send_chat"));
    }

    /** After a Weibo login the user's Weibo posts show; the toolbar button shows the instructions, Back the posts. */
    @Test
    public void myWeibo() {
        TestServer.login("13800000001");
        // The Weibo-login flag is set directly in prefs; without it the screen shows only the
        // instructions (see myWeiboInstructions).
        com.sina.app.comic.utils.PrefsHelper.getInstance().putBoolean("IS_WEIBO_LOGIN", true); // as LoginActivity's Weibo login
        MyWeiBoActivity a = fromMine(MyWeiBoActivity.class);
        await("posts", () -> shows(a.findViewById(R.id.recyclerView), "今天把《月光下的魔法书》补完了"));
        assertEquals(a.getString(R.string.MyWeiBo), a.getSupportActionBar().getTitle().toString());
        // the first row's "show on Weibo" link opens the post
        a.findViewById(R.id.textShowWeiBo).performClick();
        Intent weibo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        assertTrue(weibo.getDataString().contains("/web/weibo/"));
        a.findViewById(R.id.toolbarMenu).performClick();
        assertTrue(a.findViewById(R.id.llWeiBoPrompt).isShown());
        // Back from the instructions returns to the posts instead of closing the screen.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(a.findViewById(R.id.recyclerView).isShown());
        assertFalse(a.isFinishing());
    }

    /** Without a Weibo login only the instruction page shows, and nothing is asked of the server. */
    @Test
    public void myWeiboInstructions() {
        TestServer.login("13800000002");
        MyWeiBoActivity a = fromMine(MyWeiBoActivity.class);
        assertTrue(a.findViewById(R.id.llWeiBoPrompt).isShown());
        assertFalse(a.findViewById(R.id.recyclerView).isShown());
        assertEquals(a.getString(R.string.WeiBoUseInstruction), a.getSupportActionBar().getTitle().toString());
        assertNull(server.lastRequest("client/news/my_weibo"));
        // The step images load after the screen shows, so they are polled for.
        await("the steps' images", () -> ((android.widget.ImageView) a.findViewById(R.id.imgStepOne)).getDrawable() != null);
    }

    private static void shake(Activity a) {
        android.hardware.SensorManager sm = (android.hardware.SensorManager) a.getSystemService(Activity.SENSOR_SERVICE);
        android.hardware.Sensor accel = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        // The y value of 18 alone is above the 14 m/s² the shake threshold names.
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accel).setValues(new float[]{3f, 18f, 9.8f}).build());
    }

    @Before
    public void addAccelerometer() {
        // Without a registered accelerometer, getDefaultSensor in shake would return null and the
        // screen would have no sensor to listen to.
        android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
    }

    /** A shake (accelerometer over 14 m/s²) with 哲学家 chosen vibrates and opens the one such reader's page. */
    @Test
    public void shakeToMeet() {
        TestServer.login("13800000001");
        ShakeActivity a = fromMine(ShakeActivity.class);
        // Tapping 哲学家 picks the gender filter, sent as gender=5.
        ScreenProbe.tap(a.findViewById(R.id.recyclerView), "哲学家");
        shake(a);
        await("a reader", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1005", page.getStringExtra("other_uid"));
        assertTrue(server.lastRequest("client/user/find").url.contains("gender=5"));
        // The stub's shadow vibrator records a 300 ms vibration for a successful shake.
        assertEquals(300, shadowOf((android.os.Vibrator) a.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** "不限" is sent as gender 1; a gender nobody has gives the server's message. */
    @Test
    public void shakeGenders() {
        TestServer.login("13800000001");
        ShakeActivity a = fromMine(ShakeActivity.class);
        shake(a);
        // Both are polled together so the request check cannot run before the answer has started
        // the page.
        await("a reader", () -> server.lastRequest("client/user/find") != null && shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(server.lastRequest("client/user/find").url.contains("gender=1"));
        // The first page's intent is taken off the queue, so the assertNull below covers only the
        // second shake.
        shadowOf(a).getNextStartedActivity();
        ScreenProbe.tap(a.findViewById(R.id.recyclerView), "扶他");
        shake(a);
        // The toast text is the server's message for a gender with no readers.
        await("no reader", () -> "附近没有找到小伙伴，换个条件试试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Following on a user's page shows on the open conversation with them, and unfollowing there shows on the page. */
    @Test
    public void followStateShared() {
        TestServer.login("13800000001");
        MyPlaneChatActivity chat = openChatWith3();
        // Before any follow, the chat's button shows the follow_pre label.
        assertEquals(chat.getString(R.string.follow_pre), text(chat, R.id.textLike));
        PersonalHomepageActivity.launch(chat, "1003");
        PersonalHomepageActivity page = next(chat, PersonalHomepageActivity.class);
        await("page", () -> "猫侦探".equals(text(page, R.id.textUserName)));
        ScreenProbe.pastClickThrottle();
        page.findViewById(R.id.imgToggleLike).performClick();
        // Following on the page updates the already open chat screen.
        await("followed on the conversation", () -> chat.getString(R.string.follow_after).equals(text(chat, R.id.textLike)));
        ScreenProbe.pastClickThrottle();
        chat.findViewById(R.id.llLike).performClick();
        // Unfollowing from the chat updates the page and also sends the del_friends request.
        await("unfollowed on the page", () -> page.getString(R.string.follow_pre).equals(text(page, R.id.textLike))
                && server.lastRequest("client/follow/del_friends") != null);
    }
}
