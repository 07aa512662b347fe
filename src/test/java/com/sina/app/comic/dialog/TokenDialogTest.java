/*
 * Triggers an expired login from the Account page and checks both buttons of the re-login dialog.
 * setUp does the shared work: it logs in, moves the server clock past the token lifetime and
 * submits a nickname change. It then waits for the dialog and checks that the app has already
 * logged out, so each test only taps one button. tearDown closes the activities AccountProbe
 * started.
 */
package com.sina.app.comic.dialog;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.ui.activity.AccountActivity;
import com.sina.app.comic.ui.activity.AccountProbe;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.utils.DeviceUtils;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A call answered with code 10 (login expired) clears the login and asks to log in again. */
@RunWith(RobolectricTestRunner.class)
public class TokenDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountActivity account;

    @After
    public void tearDown() {
        AccountProbe.closeAll();
    }

    /** A user logged in 31 days ago (tokens last 30) renames himself on the Account page: client/account/edit_user answers 10. */
    @Before
    public void setUp() throws Exception {
        StubServer server = TestServer.fresh();
        StartProbe.freshApp();
        // activeTokenDialog is static and can survive from an earlier test in the same JVM, so it
        // is reset before the expiry is triggered.
        CommonDialogs.activeTokenDialog = null; // one per JVM: start as a fresh app
        TestServer.login("13800000001");
        // advance takes seconds: 31 × 24 × 3600 = 2,678,400, one day past the token lifetime.
        server.advance(31 * 24 * 3600);
        account = AccountProbe.start(AccountActivity.class, null);
        // The first tap opens the nickname editor and the second submits the new name, which sends
        // the request.
        AccountProbe.tap(account.findViewById(R.id.llNickName));
        ((EditText) account.findViewById(R.id.editNickName)).setText("星海迷二号");
        AccountProbe.tap(account.findViewById(R.id.llNickName));
        await("token dialog", () -> CommonDialogs.activeTokenDialog != null);
        assertEquals(account.getString(R.string.token_dialog_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textTitle)).getText().toString());
        assertFalse(UserInfo.isLogin());
        // After logout the push alias falls back to the device id.
        assertEquals(DeviceUtils.getDeviceId(), PushManager.getInstance().getAlias());
        assertEquals(View.VISIBLE, account.findViewById(R.id.llLogin).getVisibility()); // "LOGIN" redrew the page
    }

    @Test
    public void reloginOpensLogin() {
        AccountProbe.tapInDialog(R.id.textOk);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity gets the "FINISH" type while the Account page itself stays open
        // underneath.
        assertEquals("FINISH", login.getStringExtra("type"));
        assertFalse(account.isFinishing());
    }

    /** Declining keeps the user on the page, logged out; a later code 10 may ask again. */
    @Test
    public void declineStaysInTheAppLoggedOut() {
        AccountProbe.tapInDialog(R.id.textCancel);
        assertFalse(account.isFinishing());
        // Declining dismisses the dialog and resets the static field, so a later code 10 can show
        // a new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, CommonDialogs.activeTokenDialog);
        assertFalse(UserInfo.isLogin());
    }
}
