package com.sina.app.comic.ui.fragment;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.AccountProbe.tap;
import static com.sina.app.comic.ui.activity.AccountProbe.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.ui.activity.AccountActivity;
import com.sina.app.comic.ui.activity.AccountProbe;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.MyPlaneActivity;
import com.sina.app.comic.ui.activity.MySubscriptionActivity;
import com.sina.app.comic.ui.activity.MyWeiBoActivity;
import com.sina.app.comic.ui.activity.ShakeActivity;
import com.sina.app.comic.ui.activity.WeekendTopActivity;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 我的 tab (header, counts, avatar to the Account page, menu, dots) and its login prompt for guests. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AccountProbe.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        StartProbe.freshApp();
        DotManager.clearAllDots();
    }

    private MineFragment openMineTab() {
        MainActivity main = AccountProbe.start(MainActivity.class, new Intent(app, MainActivity.class));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** 星海迷 (seed: 4 favourites, 2 follows, unread planes): counts from client/account/user, the plane dot, the avatar. */
    @Test
    public void showsAccount() {
        TestServer.login("13800000001");
        MineFragment mine = openMineTab();
        assertEquals("星海迷", text(mine.mTextUserName));
        assertEquals(View.VISIBLE, mine.mImgGender.getVisibility());
        await("counts", () -> text(mine.mTextCollectNum).equals("4") && text(mine.mTextLikeNum).equals("2"));
        await("plane dot", () -> DotManager.isPlaneDotShown());
        View planeDot = mine.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.viewPoint);
        assertEquals(View.VISIBLE, planeDot.getVisibility());

        tapRow(mine.mRecyclerView, 1);
        assertEquals(MyPlaneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        await("plane dot cleared", () -> mine.mRecyclerView.findViewHolderForAdapterPosition(1) != null
                && mine.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.viewPoint).getVisibility() == View.GONE);

        tap(mine.mImgPoster);
        assertEquals(AccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest sees the local favourite count and a dash, and opens the menu entries that need no account; 好友 needs one: the prompt's 登录 opens the login screen. */
    @Test
    public void guestIsAskedToLogIn() {
        MineFragment mine = openMineTab();
        assertEquals(mine.getString(R.string.unKnow_user_name), text(mine.mTextUserName));
        assertEquals("0", text(mine.mTextCollectNum));
        assertEquals("————", text(mine.mTextLikeNum));
        Class<?>[] open = {MySubscriptionActivity.class, null, null, MyWeiBoActivity.class, WeekendTopActivity.class, ShakeActivity.class};
        for (int row : new int[]{0, 3, 4, 5}) {
            tapRow(mine.mRecyclerView, row);
            assertEquals(open[row].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        tapRow(mine.mRecyclerView, 2);
        assertEquals(app.getResources().getStringArray(R.array.login_dialog_reasons)[0],
                text((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textContent)));
        AccountProbe.tapInDialog(R.id.textOk);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FINISH", login.getStringExtra("type"));
        assertEquals(0, login.getIntExtra("comment_pos", -1));
    }
}
