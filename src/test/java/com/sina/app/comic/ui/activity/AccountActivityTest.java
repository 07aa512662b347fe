/*
 * Robolectric tests of the Account page against TestServer: editing nickname and gender, taking an
 * avatar from the camera or the gallery, logging out, the entries shown when logged out, and the
 * update check. Screens are started through AccountProbe and driven by taps. Server answers arrive
 * on the main looper, so results are awaited, not asserted at once. setUp resets the server, the
 * app and the AppUpdater singleton's config, and tearDown closes the screens and clears that
 * config again. The avatar tests write the PNG bytes where the screen expects a picture, then read
 * the same bytes back from the avatar URL the user ends up with.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.AccountProbe.await;
import static com.sina.app.comic.ui.activity.AccountProbe.awaitToast;
import static com.sina.app.comic.ui.activity.AccountProbe.tap;
import static com.sina.app.comic.ui.activity.AccountProbe.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.control.AppUpdater;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.utils.DeviceUtils;
import com.vdm.app.comic.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import comic.stub.StubServer;

import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The Account page: nickname and gender, avatar from camera or gallery, logout, and its entries when logged out. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Written as the camera or gallery picture; assertAvatarUploaded requires exactly these bytes
     * back from the new avatar URL.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 1, 2, 3};
    private final Application app = RuntimeEnvironment.getApplication();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        StartProbe.freshApp();
        AppUpdater.getInstance().config = null; // one updater per JVM: start as a fresh app
    }

    @After
    public void tearDown() {
        AccountProbe.closeAll();
        // Cleared again after the test, so a config this test fetched does not reach the next test
        // in the same JVM.
        AppUpdater.getInstance().config = null;
    }

    @Test
    public void editNicknameAndGender() {
        TestServer.login("13800000003");
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        TextView name = account.findViewById(R.id.textNickName);
        // The label puts "昵称： " before the stored nickname.
        assertEquals("昵称： 猫侦探", name.getText().toString());

        // A first tap on the row opens the edit field; a tap with text in the field submits it.
        tap(account.findViewById(R.id.llNickName));
        assertEquals(View.VISIBLE, account.findViewById(R.id.llChangeNickName).getVisibility());
        ((EditText) account.findViewById(R.id.editNickName)).setText("一二三四五六七八九十一二三四五六");
        // A 16-character name is refused with a toast, and the edit row stays open for another
        // try.
        tap(account.findViewById(R.id.llNickName));
        awaitToast(account.getString(R.string.name_too_long));
        assertEquals(View.VISIBLE, account.findViewById(R.id.llChangeNickName).getVisibility());
        ((EditText) account.findViewById(R.id.editNickName)).setText("猫侦探二号");
        tap(account.findViewById(R.id.llNickName));
        // The name is first stored in UserInfo after the server answers, and the label shows it
        // after that.
        await("nickname saved", () -> "猫侦探二号".equals(UserInfo.getUserInfo().user_nickname));
        await("nickname shown", () -> name.getText().toString().equals("昵称： 猫侦探二号"));

        tap(account.findViewById(R.id.rlSex));
        // Gender rows are picked by index: row 2 is stored as gender 3 here, and row 0 as gender 1
        // further down.
        tapRow(account.findViewById(R.id.genderRecyclerView), 2);
        tap(account.findViewById(R.id.rlSex));
        await("gender saved", () -> UserInfo.getUserInfo().user_gender == 3);
        // Saving the gender leaves the nickname saved before unchanged.
        assertEquals("猫侦探二号", UserInfo.getUserInfo().user_nickname);

        // a phone-like nickname shows masked; a later gender change sends the real one
        tap(account.findViewById(R.id.llNickName));
        ((EditText) account.findViewById(R.id.editNickName)).setText("13912345678");
        tap(account.findViewById(R.id.llNickName));
        await("nickname shown masked", () -> name.getText().toString().contains("*"));
        tap(account.findViewById(R.id.rlSex));
        tapRow(account.findViewById(R.id.genderRecyclerView), 0);
        tap(account.findViewById(R.id.rlSex));
        await("gender saved", () -> UserInfo.getUserInfo().user_gender == 1);
        // The stored nickname is the full number, not the masked text on screen.
        assertEquals("13912345678", UserInfo.getUserInfo().user_nickname);
    }

    /** Picks 拍照 or 相册 in the avatar sheet and answers the permission dialog. */
    private static void pickAvatarSource(ActivityController<AccountActivity> controller, int row, String permission, boolean allow) {
        // Row 0 of the avatar sheet is the camera and row 1 the gallery. Picking one first asks
        // for the permission as an activity started for a result.
        AccountActivity account = controller.get();
        tap(account.findViewById(R.id.imgAvatar));
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), row);
        // Taking this request from the shadow leaves the camera or picker intent as the next one,
        // which the callers read.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(account).getNextStartedActivityForResult().intent.getAction());
        if (allow) {
            shadowOf(account.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(account.getApplication()).denyPermissions(permission);
        }
        // Pausing and resuming is what the screen goes through when the system permission dialog
        // closes; idle then runs whatever that posts.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The uploaded avatar becomes the user's avatar, and the server gives back the very bytes. */
    private static void assertAvatarUploaded(String oldAvatar) throws Exception {
        // Waits until the avatar differs from the one the user had at login, that is, until the
        // upload has been saved.
        await("avatar saved", () -> !UserInfo.getUserInfo().user_avatar.equals(oldAvatar));
        // The new avatar URL is fetched over the network, so the bytes come from the server and
        // not from a local file.
        try (InputStream in = new URL(UserInfo.getUserInfo().user_avatar).openStream()) {
            assertArrayEquals(PNG, Okio.buffer(Okio.source(in)).readByteArray());
        }
    }

    @Test
    public void avatarFromCamera() throws Exception {
        // as on a device, Pictures/ lies in the external storage (the FileProvider's external-path root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String oldAvatar = TestServer.login("13800000003").user_avatar;
        // The controller is kept so that pickAvatarSource can pause and resume the screen and
        // results can be delivered to it.
        ActivityController<AccountActivity> controller = AccountProbe.startScreen(AccountActivity.class, null);
        pickAvatarSource(controller, 0, Manifest.permission.CAMERA, true);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must write to this FileProvider URI; the test writes the picture under
        // Pictures with the URI's last segment as the file name.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sina.app.comic.fileprovider", out.getAuthority());
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                out.getLastPathSegment()).toPath(), PNG);
        // The camera result carries no data intent, so the screen has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertAvatarUploaded(oldAvatar);
    }

    @Test
    public void avatarFromGallery() throws Exception {
        String oldAvatar = TestServer.login("13800000003").user_avatar;
        ActivityController<AccountActivity> controller = AccountProbe.startScreen(AccountActivity.class, null);
        pickAvatarSource(controller, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        awaitToast(controller.get().getString(R.string.native_file_permission_disable));
        // After a refusal no picker is requested; the next request for a result is null.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());

        // A second Account page is started for the allowed case; the first stays open until
        // tearDown closes both.
        controller = AccountProbe.startScreen(AccountActivity.class, null);
        pickAvatarSource(controller, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getExternalFilesDir(null), "picked.png");
        Files.write(picked.toPath(), PNG);
        // The gallery answer gives the chosen picture as a file URI in the result's data.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertAvatarUploaded(oldAvatar);
    }

    @Test
    public void logout() {
        TestServer.login("13800000003");
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        tap(account.findViewById(R.id.textLogOut));
        // Logout needs confirming with OK in the dialog it shows.
        AccountProbe.tapInDialog(R.id.textOk);
        assertFalse(UserInfo.isLogin());
        // After logout the push alias is the device id.
        assertEquals(DeviceUtils.getDeviceId(), PushManager.getInstance().getAlias());
        awaitToast(account.getString(R.string.toast_logout_success));
        assertEquals(View.VISIBLE, account.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.textLogOut).getVisibility());
    }

    /** Logged out: 反馈, 评分, 推荐, 关于 and 登录 lead to their screens; 注册 is covered by RegisterActivityTest. */
    @Test
    public void entriesWhenLoggedOut() {
        // No login in this test, so the page shows its logged-out state and the avatar takes no
        // taps.
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        assertFalse(account.findViewById(R.id.imgAvatar).isClickable());
        tap(account.findViewById(R.id.llFadeBack));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        tap(account.findViewById(R.id.llEvaluation));
        // The 评分 entry opens the market page for this app's package.
        assertEquals("market://details?id=" + account.getPackageName(), shadowOf(account).getNextStartedActivity().getDataString());
        tap(account.findViewById(R.id.llRecommend));
        Intent chooser = shadowOf(account).getNextStartedActivity();
        // 推荐 starts a chooser; the share intent with the app's share text sits in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(account.getString(R.string.app_share), share.getStringExtra(Intent.EXTRA_TEXT));
        tap(account.findViewById(R.id.llAbout));
        assertEquals(AboutActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        tap(account.findViewById(R.id.btnLogin));
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with type "FINISH".
        assertEquals("FINISH", login.getStringExtra("type"));
    }

    /** On the Account page: 检查更新 asks the server; no newer version gives a toast; a forced update declined requires login. */
    @Test
    public void updateCheck() throws InterruptedException {
        AccountActivity account = AccountProbe.start(AccountActivity.class, null);
        tap(account.findViewById(R.id.llUpDate));
        // No release is published yet, so the check ends in the no-update toast.
        awaitToast(account.getString(R.string.upload_no_update));

        // Publishes version 1.1.0 with a download URL under the server's base URL, this dialog
        // text, and the last argument set to true, which this test treats as a forced update.
        server.release("1.1.0", server.baseUrl() + "download/comic-1.1.0.apk", "旧版本已停用", true);
        Thread.sleep(850); // ClickThrottle (real clock) drops a second tap within 800 ms
        tap(account.findViewById(R.id.llUpDate));
        // The update dialog is recognised by its content text, the message given with the release.
        await("update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.textContent) instanceof TextView
                && "旧版本已停用".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textContent)).getText().toString()));
        AccountProbe.tapInDialog(R.id.textCancel);
        // Declining the forced update starts LoginActivity, and the Account page stays open.
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(account.isFinishing());
    }
}
