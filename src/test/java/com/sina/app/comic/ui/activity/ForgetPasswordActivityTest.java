/*
 * Walks the reset-password path against the stub server. The login screen's forgot-password link
 * opens the reset screen, where an unregistered number is refused and a registered one is sent a
 * code. The code the stub recorded for that number under the edit_pswd purpose is typed back with
 * a new password. The last step logs in through the HTTP service with the MD5 of the new password,
 * which proves the server stored it and not only that the screen closed.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.AccountProbe.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.utils.Md5Utils;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset the password with an edit_pswd code; the new password then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @After
    public void tearDown() {
        AccountProbe.closeAll();
    }

    @Test
    public void resetPassword() throws Exception {
        StubServer server = TestServer.fresh();
        LoginActivity login = AccountProbe.start(LoginActivity.class, null);
        login.findViewById(R.id.textForgetPwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordActivity forget = AccountProbe.start(ForgetPasswordActivity.class, next);

        // an unknown number: the server's refusal shows and the code can be asked for again at once
        ((EditText) forget.findViewById(R.id.editPhoneNum)).setText("13900000009");
        forget.findViewById(R.id.textGet).performClick();
        awaitToast("该手机号未注册");
        // A refusal must leave the get-code button clickable, so a corrected number can be sent
        // straight away.
        assertTrue(forget.findViewById(R.id.textGet).isClickable());

        ((EditText) forget.findViewById(R.id.editPhoneNum)).setText("13800000004");
        forget.findViewById(R.id.textGet).performClick();
        // The success toast is awaited first so the stub has recorded the code before lastCode
        // reads it.
        awaitToast(forget.getString(R.string.toast_verity_send_success));
        ((EditText) forget.findViewById(R.id.editVerityNum)).setText(server.lastCode("13800000004", "edit_pswd"));
        ((EditText) forget.findViewById(R.id.editPassWord)).setText("newpass99");
        forget.findViewById(R.id.btnOk).performClick();
        await("password changed", forget::isFinishing);
        awaitToast(forget.getString(R.string.toast_forget_edit_success));

        // ErrorTransformer turns a server error into an exception, and toBlocking().first() waits
        // for the answer, so a password the server did not store fails the test here.
        UserInfo user = Http.getService().requestLogin("13800000004", Md5Utils.md5("newpass99"))
                .compose(ErrorTransformer.<UserInfo>getInstance()).toBlocking().first();
        assertEquals("魔法少女", user.user_nickname);
    }
}
