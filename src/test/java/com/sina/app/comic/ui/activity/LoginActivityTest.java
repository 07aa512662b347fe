/*
 * Covers the login screen's entry points and outcomes against the stub server. These are phone and
 * password from the Account page, local input checks, and Weibo login with and without the
 * nickname prompt. The Weibo identity is passed through system properties. tearDown clears them,
 * closes the LoginEvents recorder and ends the activities AccountProbe started, so one test's
 * login does not reach the next. The intent's type extra decides what follows success: FINISH only
 * closes, while MAIN also starts the main screen.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.AccountProbe.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.MineUserBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.utils.PrefsHelper;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log in with phone and password, or through Weibo (with the nickname dialog when the server asks for one). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the values of login events posted during a test; the password test expects exactly
     * one, 0.
     */
    private AccountProbe.LoginEvents events;

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        events = new AccountProbe.LoginEvents();
    }

    @After
    public void tearDown() {
        AccountProbe.closeAll();
        events.close();
        System.clearProperty("comic.weibo.uid");
        System.clearProperty("comic.weibo.token");
    }

    /** The Account page's login button opens the login screen (type FINISH). */
    private LoginActivity openFromAccountPage() {
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        account.findViewById(R.id.btnLogin).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        // The target class is checked before starting it, so the test cannot go on with an intent
        // for some other screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return AccountProbe.start(LoginActivity.class, next);
    }

    /**
     * Each call overwrites both fields and presses login, so one screen can be reused for several
     * attempts.
     */
    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.editName)).setText(phone);
        ((EditText) login.findViewById(R.id.editPassWord)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** 猫侦探 (2 favourites on the server) subscribed to comic 104 as a guest: after the login it is the account's too. */
    @Test
    public void wrongThenRightPassword() {
        WorkInfoBean guestFav = new WorkInfoBean();
        guestFav.type = "comic";
        guestFav.id = "104";
        guestFav.fav_id = "1";
        // The favourite is saved only locally, as a guest's. The server has 2 for this account, so
        // after the sync fav_num should reach 3.
        ReadModel.addFav(guestFav);
        LoginActivity login = openFromAccountPage();
        type(login, "13800000003", "1234567");
        // A wrong password must leave the user logged out and the screen open, so the retry below
        // runs on the same screen.
        awaitToast("密码错误");
        assertFalse(UserInfo.isLogin());
        assertFalse(login.isFinishing());

        type(login, "13800000003", "123456");
        await("login", login::isFinishing);
        UserInfo user = UserInfo.getUserInfo();
        assertEquals("猫侦探", user.user_nickname);
        // After login the push SDK's alias must equal the user's user_flag.
        assertEquals(user.user_flag, PushManager.getInstance().getAlias());
        assertEquals("[0]", events.values.toString());
        // Type FINISH starts no further screen after success, unlike MAIN in weiboLogin.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        await("dots refreshed", () -> server.lastRequest("client/user/num") != null);
        // Each poll is a blocking user-info request to the stub, repeated until the guest
        // favourite has been counted.
        await("guest favourite synced", () -> Http.getService().requestUserInfo()
                .compose(ErrorTransformer.<MineUserBean>getInstance()).toBlocking().first().fav_num == 3);
    }

    /** The code's own checks: phone must match its pattern, password 6 to 16 characters; nothing is sent otherwise. */
    @Test
    public void inputRules() {
        LoginActivity login = openFromAccountPage();
        // Each attempt is rejected on the device. A number starting 12 fails the phone pattern,
        // 12345 has 5 characters (below 6) and the last password has 17 (above 16).
        type(login, "12800000003", "123456");
        awaitToast(login.getString(R.string.toast_register_wrong_phone_number));
        type(login, "13800000003", "12345");
        awaitToast(login.getString(R.string.toast_register_wrong_password));
        type(login, "13800000003", "12345678901234567");
        awaitToast(login.getString(R.string.toast_register_wrong_password));
        assertFalse(UserInfo.isLogin());
        assertFalse(login.isFinishing());
    }

    /** Weibo account 5001 is bound to user 星海迷; type MAIN (Register's fallback) opens the main screen. */
    @Test
    public void weiboLogin() {
        // The Weibo uid and token the login uses are read from these properties; tearDown clears
        // them.
        System.setProperty("comic.weibo.uid", "5001");
        System.setProperty("comic.weibo.token", "wb-token-5001");
        Intent intent = new Intent(app, LoginActivity.class).putExtra("type", "MAIN");
        LoginActivity login = AccountProbe.start(LoginActivity.class, intent);
        login.findViewById(R.id.imgSina).performClick();
        await("weibo login", login::isFinishing);
        assertEquals("星海迷", UserInfo.getUserInfo().user_nickname);
        assertTrue(PrefsHelper.getInstance().getBoolean("IS_WEIBO_LOGIN", false));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new Weibo user whose Weibo name is taken: the server answers -1 and the nickname dialog asks for another (<= 15). */
    @Test
    public void weiboNicknameDialog() {
        // Another account first renames itself to the name that uid 5077 would get. The local
        // login is then cleared, so the Weibo login starts as a guest and meets a taken name.
        TestServer.login("13800000002");
        Http.getService().requestEditUserData("微博用户5077", "", "", "jpg")
                .compose(ErrorTransformer.getInstance()).toBlocking().first();
        UserInfo.clear();
        System.setProperty("comic.weibo.uid", "5077");
        System.setProperty("comic.weibo.token", "wb-token-5077");
        LoginActivity login = openFromAccountPage();
        login.findViewById(R.id.imgSina).performClick();
        await("nickname dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null
                && ShadowDialog.getLatestDialog().isShowing());
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        // This name has 16 characters, one over the limit of 15, so it is refused with
        // name_too_long and the dialog stays open.
        name.setText("一二三四五六七八九十一二三四五六");
        AccountProbe.tapInDialog(R.id.textOk);
        awaitToast(login.getString(R.string.name_too_long));
        name.setText("新来的漫友");
        AccountProbe.tapInDialog(R.id.textOk);
        await("weibo login", login::isFinishing);
        assertEquals("新来的漫友", UserInfo.getUserInfo().user_nickname);
    }
}
