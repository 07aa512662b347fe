/*
 * Robolectric tests of the register screen, reached each time through the Account page's link as a
 * logged-out user would reach it. The stub server records every verification code it issues, so
 * tests read the code back with lastCode instead of predicting it. LoginEvents gathers the login
 * event values posted during a test, and tearDown closes it along with the screens AccountProbe
 * started. The main looper's clock is moved by hand to run the resend countdown.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.AccountProbe.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.UserInfo;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register with the code the server sent, then the automatic login; the 60 s resend timer; the terms links. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StubServer server;
    /**
     * Collects the values of login events; one successful register-and-login is expected to leave
     * exactly one value, 0.
     */
    private AccountProbe.LoginEvents events;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        events = new AccountProbe.LoginEvents();
    }

    @After
    public void tearDown() {
        AccountProbe.closeAll();
        events.close();
    }

    /** The Account page's "注册" link (logged out) opens the register screen. */
    private RegisterActivity open() {
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        // Index 0 is the first link span in the register text.
        AccountProbe.tapLink((TextView) account.findViewById(R.id.textRegister), 0);
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return AccountProbe.start(RegisterActivity.class, next);
    }

    @Test
    public void registerWithIssuedCodeThenLogin() {
        RegisterActivity reg = open();
        TextView get = reg.findViewById(R.id.textGet);
        ((EditText) reg.findViewById(R.id.editPhoneNum)).setText("13900000009");
        // Sending needs a phone number; the success toast means the server has issued a code for
        // this number under "reg".
        get.performClick();
        awaitToast(reg.getString(R.string.toast_verity_send_success));
        // Reading the issued code back keeps the test independent of how codes are generated.
        String code = server.lastCode("13900000009", "reg");
        ((EditText) reg.findViewById(R.id.editPassWord)).setText("abc12345");

        ((EditText) reg.findViewById(R.id.editVerityNum)).setText(code.equals("000000") ? "111111" : "000000");
        // The code entered differs from the issued one (000000, or 111111 when the issued code is
        // 000000), so the server refuses it and nobody is logged in.
        reg.findViewById(R.id.btnRegister).performClick();
        awaitToast("验证码错误");
        assertFalse(UserInfo.isLogin());

        ((EditText) reg.findViewById(R.id.editVerityNum)).setText(code);
        // With the right code, registration is followed by an automatic login, and the screen
        // finishes.
        reg.findViewById(R.id.btnRegister).performClick();
        await("register and login", reg::isFinishing);
        UserInfo user = UserInfo.getUserInfo();
        // The default nickname ends in the phone number's last four digits, 0009; the push alias
        // is set to user_flag.
        assertEquals("漫友0009", user.user_nickname);
        assertEquals(user.user_flag, PushManager.getInstance().getAlias());
        assertEquals("[0]", events.values.toString());
    }

    /** The code can be asked for again only after 60 s; without the agreement ticked nothing is sent. */
    @Test
    public void resendTimerAndAgreement() {
        RegisterActivity reg = open();
        TextView get = reg.findViewById(R.id.textGet);
        ((EditText) reg.findViewById(R.id.editPhoneNum)).setText("13900000009");
        get.performClick();
        awaitToast(reg.getString(R.string.toast_verity_send_success));
        // One second after sending, the button is disabled and shows the countdown; sixty seconds
        // later it is clickable again with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(get.isClickable());
        assertTrue(get.getText().toString(), get.getText().toString().endsWith("秒再次获取"));
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertTrue(get.isClickable());
        assertEquals("点击获取", get.getText().toString());

        ((EditText) reg.findViewById(R.id.editPassWord)).setText("abc12345");
        ((EditText) reg.findViewById(R.id.editVerityNum)).setText("123456");
        // After this tap the agreement is unticked, so register is refused with a toast and the
        // screen stays open.
        AccountProbe.tap(reg.findViewById(R.id.imgCheck));
        reg.findViewById(R.id.btnRegister).performClick();
        awaitToast(reg.getString(R.string.toast_register_check_agreement));
        assertFalse(reg.isFinishing());
    }

    /** A number registered already: the server's refusal shows and the code can be asked for again at once. */
    @Test
    public void registeredNumberRefusedAndTimerStopped() {
        RegisterActivity reg = open();
        TextView get = reg.findViewById(R.id.textGet);
        ((EditText) reg.findViewById(R.id.editPhoneNum)).setText("13800000003");
        get.performClick();
        awaitToast("该手机号已注册");
        // For a number that is already registered, the server's message appears and the countdown
        // is cancelled, so the button is clickable at once.
        assertTrue(get.isClickable());
        assertEquals("点击获取", get.getText().toString());
    }

    @Test
    public void termsAndPrivacyLinks() {
        RegisterActivity reg = open();
        TextView agreement = reg.findViewById(R.id.textAgreeMent);
        AccountProbe.tapLink(agreement, 0);
        // getNextStartedActivity removes the intent it returns, so each link's intent is read
        // right after its tap.
        Intent terms = shadowOf(reg).getNextStartedActivity();
        AccountProbe.tapLink(agreement, 1);
        Intent privacy = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // Both links open WebViewActivity; they differ only in the path at the end of "webUrl".
        assertTrue(terms.getStringExtra("webUrl").endsWith("/help/help/service"));
        assertTrue(privacy.getStringExtra("webUrl").endsWith("/help/help/privacy"));
    }
}
